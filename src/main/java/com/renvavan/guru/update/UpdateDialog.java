/*
 * A non-cancelable update prompt dialog. The constructor inflates its layout and looks up every
 * view once, and the setters then fill in the title, message and button text and listeners. An
 * optional cover image is decoded from a file path. The decoded bitmap is kept in a field so that
 * recycleBitmap can release it later.
 */
package com.renvavan.guru.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.guru.AppRes;

public class UpdateDialog extends Dialog {
    TextView titleView;
    TextView messageView;
    TextView rightButton = null;
    View closeViewContainer = null;
    View closeButton = null;
    ImageView  coverImage = null;
    /**
     * Stays null until showCoverImage decodes a cover; recycleBitmap checks for this.
     */
    Bitmap bitmap = null;


    public UpdateDialog(Context context) {
        super(context, AppRes.Style.dialog);
        // Views are looked up here rather than in onCreate, so the setters already work right
        // after construction, before show().
        initViews();
    }

    private final void initViews() {
        setContentView(AppRes.Layouts.pdk_update_dialog);
        titleView =  findViewById(AppRes.Ids.update_dialog_title_tv);
        messageView = findViewById(AppRes.Ids.update_dialog_message);
        closeButton = findViewById(AppRes.Ids.btn_close);
        rightButton = findViewById(AppRes.Ids.btn_right);
        coverImage =  findViewById(AppRes.Ids.simple_dialog_imageview);
        closeViewContainer = findViewById(AppRes.Ids.btn_close_view);
        // Back presses and outside touches do not close the dialog, so closing is left to the
        // listeners set on the close and right buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showCoverImage(String imagePath){
        // decodeFile returns null for a path it cannot decode; the image container is still made
        // visible and then shows no image.
        bitmap = BitmapFactory.decodeFile(imagePath);
        View imageParent = findViewById(AppRes.Ids.update_dialog_imageview_pare);
        imageParent.setVisibility(View.VISIBLE);
        coverImage.setImageBitmap(bitmap);

        // Once a cover is shown, the close button's container gets top and right padding of this
        // size; left and bottom padding stay zero.
        int padding = getContext().getResources().getDimensionPixelSize(AppRes.Dimens.dialog_close_btn_padding);
        closeViewContainer.setPadding(0,padding,padding,0);
    }

    public void setMessage(CharSequence message){
        messageView.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setRightButton(int textId, View.OnClickListener listener){
        rightButton.setText(textId);
        rightButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener){
        closeButton.setOnClickListener(listener);
    }

    public void recycleBitmap(){
        // These guards make repeat calls, and calls made before any cover was decoded, do nothing.
        if(bitmap !=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
