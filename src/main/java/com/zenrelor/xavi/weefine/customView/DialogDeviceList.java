/*
 * Full-screen dialog that lists Bluetooth devices from a list the caller owns and keeps filling.
 * showDialog inflates the layout, attaches a BlueDeviceAdapter to that list, notifies the owner
 * and shows the dialog. After adding devices, the owner sends message 1 to myHandler to refresh
 * the list. Item taps and the back key go to the listener from setOnKeyDownFromDialog, which must
 * be set before either happens; dismiss notifies the owner and empties the shared list.
 */
package com.zenrelor.xavi.weefine.customView;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.adapter.BlueDeviceAdapter;
import com.zenrelor.xavi.weefine.callback.OnDeviceDialogShowLinsener;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;

import java.util.List;

/*
    显示devicelist 的 dialog
*/

public class DialogDeviceList extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private OnDialogStateChangeLinsener onDialogDismiss;
    private OnDeviceDialogShowLinsener onDeviceDialogShowLinsener;
    private ListView lv_device;
    /**
     * Static, so every instance shares the list handed to the most recently constructed dialog.
     */
    private static List<BluetoothDevice> blues;
    private BlueDeviceAdapter adapter;
    private TextView tv_nothing;

    public DialogDeviceList(Context context, int themeResId, OnDialogStateChangeLinsener onDialogDismiss, final List<BluetoothDevice> mBluetoothDevices) {
        super(context, themeResId);
        this.context = context;
        this.onDialogDismiss = onDialogDismiss;

        // Keeps the caller's reference rather than a copy, so devices the caller adds appear after
        // a refresh.
        this.blues = mBluetoothDevices;
    }


    public void showDialog() {
        setContentView(R.layout.dialog_blues_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_nothing = findViewById(R.id.tv_nothing);

        lv_device = findViewById(R.id.lv_device);

        adapter = new BlueDeviceAdapter(context, blues);
        lv_device.setAdapter(adapter);

        lv_device.setOnItemClickListener(this);

        onDialogDismiss.onDialogShow();
        show();
    }


    public void setOnKeyDownFromDialog(OnDeviceDialogShowLinsener listener) {
        this.onDeviceDialogShowLinsener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is passed to the listener, and false is returned without calling super, so the
        // dialog's default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDeviceDialogShowLinsener.onKeyDownFromDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void dismiss() {
        onDialogDismiss.onDialogDismiss();
        // Empties the caller's own list, since blues is that same object.
        blues.clear();
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onDeviceDialogShowLinsener.onListViewItemSelector(position);
    }


    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Works only after showDialog, which sets tv_nothing and adapter; it hides the
                // empty-state text and redraws the list.
                case 1:

                    tv_nothing.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();

                    break;

            }

            super.handleMessage(msg);
        }
    };

}
