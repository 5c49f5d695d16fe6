/*
 * Shows a result dialog for a rank from 0 to 3, with a star bar set to the rank and an image
 * chosen for it. The dialog has no title, no dimming behind it and a transparent background. The
 * rank is carried in the fragment arguments, written by the one-argument constructor and read in
 * initView.
 */
package com.jalnorio.fzkc.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.view.RatingBarNet;

public class VideoDialogFragmen extends DialogFragment implements DialogInterface.OnKeyListener {

    private int rank;
    private RatingBarNet star;
    private ImageView show;

    public VideoDialogFragmen() {
    }

    VideoDialogFragmen(int rank) {
        // Kept in the arguments, so a dialog that the system re-creates shows the same rank.
        Bundle args = new Bundle();
        args.putInt("rank", rank);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 去掉遮罩
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // A dim amount of zero leaves the screen behind the dialog undimmed. It is applied in
        // onStart, once the dialog window exists.
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 加载布局
        View view = inflater.inflate(R.layout.dialog_video,
                container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        star = (RatingBarNet) view.findViewById(R.id.star);
        show = (ImageView) view.findViewById(R.id.show);
        rank = getArguments().getInt("rank");
        // Rank 0 shows the try-again image with no stars. Ranks 1 and 2 pick one of two images at
        // random, and rank 3 one of three. Any other rank matches no case and keeps the layout
        // defaults.
        switch (rank) {
            case 0:
                show.setImageResource(R.drawable.tryagain);
                star.setStar(0);
                break;
            case 1:
            case 2:
            case 3:
                int i;
                if (rank == 1) {
                    i = randomId(R.drawable.goodjob, R.drawable.welldone);
                    show.setImageResource(i);
                    star.setStar(1);
                } else if (rank == 2) {
                    i = randomId(R.drawable.goodjob, R.drawable.welldone);
                    show.setImageResource(i);
                    star.setStar(2);
                } else if (rank == 3) {
                    i = randomId(R.drawable.perfect, R.drawable.amazing, R.drawable.excellent);
                    show.setImageResource(i);
                    star.setStar(3);
                }
                break;

        }

    }

    private int randomId(int... args) {
        int count = args.length;
        // Math.random() is in [0,1), so the index runs from 0 to count-1. With three ids, 0.7
        // gives 2.1 and index 2.
        int i = (int) (Math.random() * (count));
        return args[i];
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the dialog, so Back still cancels it.
        return false;
    }
}
