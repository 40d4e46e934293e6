/*
 * Footer view for a list that inflates its own layout and switches between loading, end-of-list,
 * hidden and idle looks through setState. Its height and bottom margin are changed through the
 * content child's layout params, so the list can grow or collapse the footer while it is being
 * dragged.
 */
package com.welrarix.refer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.activity.R;

public class XListViewFooter extends LinearLayout {
    private Context context;
    LinearLayout rootLayout;
    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) { super(context); init(context); }
    public XListViewFooter(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    private void init(Context c) {
        context = c;
        // The layout is inflated with no parent and added by hand, so match-parent width and
        // wrap-content height are set on it just after.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(rootLayout);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = (View) rootLayout.findViewById(R.id.xlistview_footer_content);
        progressBar = (View) rootLayout.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) rootLayout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Casting to LinearLayout params throws ClassCastException if the content view's parent is not
     * a LinearLayout.
     */
    public final int getBottomMargin() { return (((LinearLayout.LayoutParams)(contentView.getLayoutParams())).bottomMargin); }
    /**
     * States 1 and 2 show the spinner with a loading hint, 3 shows an end-of-list hint with no
     * spinner, 4 hides the whole footer, and any other value, such as 0, shows the idle pull-up
     * hint.
     */
    public final void setState(int state) {
        // Children are reset first so each branch sets only what it shows.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if(state == 1 || state == 2) {
            rootLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("加载中...");
        } else if(state == 3) {
            rootLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("更多账单请通过网页版查询");
        } else if(state == 4) {
            // Hint and spinner stay invisible here, and the next call sets them again.
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("上拉加载更多");
        }
    }
    public final void hideContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        // A height of 0 collapses the content while the footer stays attached.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }
    public final void setBottomMargin(int m) {
        // Negative values are ignored, so -5 leaves the old margin, while 0 clears it.
        if(m < 0) return ;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = m;
        contentView.setLayoutParams(lp);
    }
    public final void showContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
