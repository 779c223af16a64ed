/*
 * Builds and drives a themed dialog that asks a security question and reports the typed answer. A
 * subclass of Builder supplies initView, onCancel and onConfirm. build inflates the layout, looks
 * up its views, wires both buttons to the Builder's onClick and then calls initView before setting
 * the content. The setters and showError act on views found in build, so they do nothing before
 * build runs. animateOut fades the main layout into a success view, dismisses the dialog and then
 * calls back.
 */
package com.sellelia.aar.applock.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.utils.Messages;

public final class SecurityQuestionDialog extends Dialog {
    protected Context context;

    public SecurityQuestionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Holds the views of one dialog. Each call to build replaces the dialog and view references,
     * so the setters and onClick act on the most recently built dialog.
     */
    public abstract static class Builder implements View.OnClickListener {
        protected Context context;
        private SecurityQuestionDialog dialog;
        public EditText answerEdit;
        private TextView titleText;
        private TextView questionText;
        private TextView errorText;
        private TextView cancelButton;
        private TextView confirmButton;
        /**
         * True while the error shake runs. Repeated errors during the 600 ms shake update the text
         * without starting overlapping animations.
         */
        boolean shaking;
        private RelativeLayout mainLayout;
        private RelativeLayout secondLayout;
        private RelativeLayout correctLayout;
        /**
         * Stays null until animateOut runs.
         */
        public AnimatorSet animSet = null;


        public interface DismissCallback {
            void onDismiss();
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * initView runs after the views are found and the buttons are wired, so a subclass can
         * call the setters there. The dialog is returned but not shown.
         */
        public final SecurityQuestionDialog build() {
            dialog = new SecurityQuestionDialog(context, R.style.dialog);
            View layout = View.inflate(context,R.layout.applock_security_question_dialog, null);

            mainLayout = (RelativeLayout) layout.findViewById(R.id.security_dialog_main_layout);
            secondLayout = (RelativeLayout) layout.findViewById(R.id.security_dialog_second_layout);
            correctLayout = (RelativeLayout) layout.findViewById(R.id.security_dialog_correct_layout);
            titleText = (TextView) layout.findViewById(R.id.security_dialog_title);
            questionText = (TextView) layout.findViewById(R.id.security_question_textview);
            answerEdit = (EditText) layout.findViewById(R.id.security_answer_edittext);
            errorText = (TextView) layout.findViewById(R.id.error_textview);
            cancelButton = (TextView) layout.findViewById(R.id.security_cancel_btn);
            confirmButton = (TextView) layout.findViewById(R.id.security_confirm_btn);

            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            initView();
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Hook for a subclass to fill in the title, question and button text through the setters.
         */
        public abstract void initView();

        public abstract void onCancel(SecurityQuestionDialog dialog);

        /**
         * Receives the answer text exactly as typed, with no trimming.
         */
        public abstract void onConfirm(SecurityQuestionDialog dialog, String answer);

        public final void setTitle(String title) {
            if (titleText != null) {
                titleText.setText(title);
            }
        }

        public final void setQuestion(String question) {
            if (questionText != null) {
                questionText.setText(question);
            }
        }

        public final void setConfirmText(String text) {
            if (confirmButton != null) {
                confirmButton.setText(text);
            }
        }

        public final void setCancelText(String text) {
            if (cancelButton != null) {
                cancelButton.setText(text);
            }
        }

        public final void setErrorVisible(boolean visible) {
            if (errorText != null) {
                errorText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Sets the message but leaves visibility unchanged, so setErrorVisible(true) is needed for
         * it to appear.
         */
        public final void showError(String message) {
            if (errorText != null) {
                errorText.setText(message);
                if (!shaking) {
                    shaking = true;
                    // Offsets in pixels step down from 20 to 0 over 600 ms with a linear
                    // interpolator, so the text shakes and comes to rest at its layout position.
                    ObjectAnimator moveAnim = ObjectAnimator.ofFloat(errorText, View.TRANSLATION_X, 0, 20, -20, 20, -20, 10, -10, 5, -5, 3, -3, 0);
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    moveAnim.setInterpolator(linearInterpolator);
                    moveAnim.setDuration(600);
                    moveAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shaking = false;
                        }
                    });

                    moveAnim.start();
                }
            }
        }

        public final void clearAnswer() {
            if (answerEdit != null) {
                answerEdit.setText("");
            }
        }

        /**
         * Plays three steps in order, 2200 ms in total. First comes a 300 ms fade out, after which
         * the title and second layout are hidden and the correct layout is shown. Then comes a 700
         * ms fade back in, and last a 1200 ms hold. It uses the layouts found in build, and
         * callback must be non-null.
         */
        public final void animateOut(final DismissCallback callback) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mainLayout, "alpha", 1f, 0f);
            animator1.setDuration(300);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    titleText.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    correctLayout.setVisibility(View.VISIBLE);
                }
            });
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mainLayout, "alpha", 0f, 1f);
            animator2.setDuration(700);//700
            // Animating alpha from 1 to 1 only keeps the success view on screen for its duration.
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(mainLayout, "alpha", 1f, 1f);
            animator3.setDuration(1200);//1200
            animSet = new AnimatorSet();
            animSet.playSequentially(animator1, animator2, animator3);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The dialog is dismissed before the callback runs.
                    Messages.dismissSafely(dialog);
                    callback.onDismiss();
                }
            });
            animSet.start();
        }

        /**
         * Routes button clicks by view id to the subclass hooks.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.security_confirm_btn) {
                onConfirm(dialog, answerEdit.getText().toString());
            } else if (id == R.id.security_cancel_btn) {
                onCancel(dialog);
            }
        }
    }
}
