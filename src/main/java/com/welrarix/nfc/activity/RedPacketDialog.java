/*
 * Dialog with no title and a fixed style. Its constructor inflates the showredpack layout and
 * exposes the dialogback button so callers can attach handlers. It also consumes every touch event
 * it receives.
 */
package com.welrarix.nfc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;

public final class RedPacketDialog extends Dialog
{
	Button backButton;
	Context context;
	public RedPacketDialog(Context context)
	{
		super(context, R.style.MyDialogStyleDaohang);
    	this.context=context;
    	
        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	setContentView(R.layout.showredpack);		
		backButton=(Button)findViewById(R.id.dialogback);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) 
	{
		// consumes every touch so it does not reach the views below
		int point = event.getPointerCount();
		if (point == 1) 
		{
			event.getAction();
		}
  	return true;
    }
}
