/*
 * Base for the app's activities: it hides the window title, registers with ActivityCollector and
 * logs a start line on create, then logs an end line and unregisters on destroy. Log lines are
 * prefixed with the runtime subclass name.
 */
package com.zenrelor.xavi.weefine.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.zenrelor.xavi.weefine.tools.ActivityCollector;
import com.zenrelor.xavi.weefine.utils.LogUtil;

public class BaseActivity extends FragmentActivity{

    public final String TAG="hh";
    private Toast customToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses need to call super.onCreate before
        // setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCollector.addActivity(this);
        log("开始");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("结束");
        ActivityCollector.removeActivity(this);
    }

    public void log(String text) {
        LogUtil.v(TAG,this.getClass().getSimpleName()+"----"+text);
    }

    public void log(String text,String text2) {
        LogUtil.v(TAG,this.getClass().getSimpleName()+"----"+text+"----"+text2);
    }

    public void log(String text,String text2,String text3) {
        LogUtil.v(TAG,this.getClass().getSimpleName()+"----"+text+"----"+text2+"----"+text3);
    }

    protected void showToast(String text) {
        // Reusing one Toast means a new message replaces the visible text instead of queuing
        // another toast.
        if (null==customToast){
            customToast=Toast.makeText(this,text,Toast.LENGTH_LONG);
        }else{
            customToast.setText(text);
        }
        customToast.show();
    }
}
