/*
 * Folds long TextView text to a given line count with a colored expand label, and switches between
 * folded and full text on tap. getLastIndexForLimit measures the text, builds both spannable
 * versions and makes this object the click listener. onClick then swaps the texts, using the
 * view's selected flag to mean folded.
 */
package com.ralrivia.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class FoldTextView implements View.OnClickListener{

	TextView tv;
	private int maxLine = 3;
	private SpannableString elipseString;
    private SpannableString notElipseString;

	public void getLastIndexForLimit(TextView tv, int maxlength, String content) {
		this.tv = tv;
		TextPaint tvPaint = tv.getPaint();
        // Measuring width is the screen width minus 40dp: 1080px at density 3 gives 1080 - 120 =
        // 960px.
        int mTvWidth = tv.getContext().getResources().getDisplayMetrics().widthPixels - dip2px(tv.getContext(),40);
        String elipsis = "..."+"查看全部";
        StaticLayout staticLayout = new StaticLayout(content, tvPaint, mTvWidth,
        		Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if(staticLayout.getLineCount()>maxlength){
        	String notElipse = content +"    "+"收起";
        	notElipseString = new SpannableString(notElipse);
       		notElipseString.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")),notElipse.length()-2,notElipse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	int a = staticLayout.getLineStart(maxlength);
        	// Cuts five characters before the first line past the limit so the seven-character
        	// suffix fits; if that line starts at offset 60, the first 55 characters are kept.
        	content = content.substring(0,(a-1-4));
        	String str = content+elipsis;
            elipseString = new SpannableString(str);
       		// Colors only the last four characters, which form the label after the dots.
       		elipseString.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")),str.length()-4,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	tv.setText(elipseString);
        	tv.setOnClickListener(this);
        	tv.setSelected(true);
        }else{
        	tv.setText(content);
        	tv.setOnClickListener(null);
        }
    }
	 public static int dip2px(Context context, float dpValue) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (dpValue * scale + 0.5f);
	 }
	 @Override
	 public void onClick(View v) {
	        if (v.isSelected()) {
	            tv.setText(notElipseString);
	            tv.setSelected(false);
	        } else {
	            tv.setText(elipseString);
	            tv.setSelected(true);
	        }
	 }
}
