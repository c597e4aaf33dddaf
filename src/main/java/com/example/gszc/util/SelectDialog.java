/*
 * Shows a list of names in a dialog. Tapping a row passes that row's parent, view, position and id
 * to the caller's listener, then dismisses the dialog.
 */
package com.example.gszc.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.gszc.R;

import java.util.List;

/**
 * Lists names; a tapped row goes to the listener and closes the dialog.
 */
public class SelectDialog extends Dialog {

    /**
     * Callback for a tapped row; position is the index of the tapped name in the list given to the
     * constructor.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, final SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        // The layout must hold a ListView with id lv_select, or the lookup below returns null.
        setContentView(R.layout.dialog_select);
        ListView listView = findViewById(R.id.lv_select);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
    }
}
