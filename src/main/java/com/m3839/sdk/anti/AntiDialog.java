/*
 * Builds and refreshes the anti-addiction popup. show creates a non-cancelable dialog and calls
 * bind, which fills every text view and button from popItem and tipItem. updateItems swaps the
 * items and binds again, while updateCountdown rewrites only the countdown line.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.bean.PopButtonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-addiction dialog: popItem's title, content, tips and buttons, tipItem's content as a
 * line beside them, and the before-start countdown.
 */
public class AntiDialog {

    public interface AntiDialogCallback {
        void onItemClicked(int id);
    }

    public AntiDialogCallback antiListener;
    public final List<PopInfo> items = new ArrayList<>();
    public PopInfo popItem;
    public PopInfo tipItem;
    public Dialog dialog;

    /**
     * bind reads both popItem and the dialog, so popItem must be set before show, and updateItems
     * can only run once show has created the dialog.
     */
    public void show(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.hykb_anti_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.anti_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bind();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Type 1 becomes popItem and type 2 becomes tipItem, with the last item of each type winning;
     * other types stay only in items. tipItem is cleared first but popItem is not, so a list
     * without a type 1 item keeps the previous popup.
     */
    public void updateItems(List<PopInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        tipItem = null;
        for (PopInfo item : items) {
            if (item.type == 1) {
                popItem = item;
            } else if (item.type == 2) {
                tipItem = item;
            }
        }
        bind();
    }

    public void updateCountdown(int beforeStart) {
        if (dialog == null || popItem == null) return;
        // A non-empty format receives the number, so "%d s left" with 30 shows "30 s left".
        // Otherwise the fixed text is shown, and an empty text hides the line.
        String text = TextUtils.isEmpty(popItem.beforeStartFormat) ? popItem.beforeStartText
                : String.format(popItem.beforeStartFormat, beforeStart);
        setText(R.id.anti_tv_countdown, text);
    }

    private void bind() {
        setText(R.id.anti_tv_title, popItem.title);
        setText(R.id.anti_tv_content, Html.fromHtml(popItem.content));
        setText(R.id.anti_tv_tips, popItem.tips == null ? null : TextUtils.join("\n", popItem.tips));
        setText(R.id.anti_tv_tip, tipItem == null ? null : Html.fromHtml(tipItem.content));
        // The close button shows only when closeButton exists and its show flag is true.
        boolean close = popItem.closeButton != null && popItem.closeButton.show;
        dialog.findViewById(R.id.anti_btn_close).setVisibility(close ? View.VISIBLE : View.GONE);
        int[] ids = {R.id.anti_btn_realname, R.id.anti_btn_service, R.id.anti_btn_exit};
        String[] funcs = {"realname", "service", "exit"};
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            String name = null;
            // ids and funcs pair by index. The label comes from the last button with that func,
            // and no match leaves it null, so setText hides that button.
            for (PopButtonInfo button : popItem.buttons) {
                if (funcs[i].equals(button.getFunc())) {
                    name = button.getName();
                }
            }
            setText(id, name);
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiListener != null) {
                        // Reports the view id, not the func, so callers compare the value against
                        // these layout ids.
                        antiListener.onItemClicked(id);
                    }
                }
            });
        }
    }

    /**
     * An empty text hides its view.
     */
    private void setText(int id, CharSequence text) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
