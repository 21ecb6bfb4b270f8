/*
 * Builds a StateListDrawable from a normal and a focus bitmap so a view can change its background
 * by state; the view itself adds nothing beyond this helper.
 */
package com.garvetro.meeting.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class MyButton extends View {
    public MyButton(Context context) {
        super(context);
    }

    /**
     * StateListDrawable uses the first added state set that matches, so order matters: a disabled
     * but focused view skips both enabled sets and gets focus, and any state left unmatched falls
     * to the empty set and gets nor.
     */
    public StateListDrawable setbg(BitmapDrawable nor, BitmapDrawable focus) {
        // 创建一个StateListDrawable对象
        StateListDrawable statelist = new StateListDrawable();
        //当控件可用并被按下时的状态
        statelist.addState(View.PRESSED_ENABLED_STATE_SET,
                focus);
        //当控件可用并获得焦点时的状态
        statelist.addState(View.ENABLED_FOCUSED_STATE_SET,
                focus);
        //当控件可用时的背景图片
        statelist.addState(View.ENABLED_STATE_SET,
                nor);
        //当控件获得焦点时的状态
        statelist.addState(View.FOCUSED_STATE_SET,
                focus);
        //默认状态
        statelist.addState(View.EMPTY_STATE_SET, nor);
        return statelist;
    }
}
