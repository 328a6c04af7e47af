/*
 * Turns smiley tags from parsed HTML into inline images. Each recognised tag name selects a
 * drawable. The opening tag drops a zero-width marker span at the current end of the text. The
 * closing tag finds that marker and replaces it with an ImageSpan. The two names
 * "embarrassedsmiley" and "redfacesmiley" both resolve to the same redface drawable.
 */
package com.ixvetec.util.bbcode;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.ixvetec.build_506.R;

import org.xml.sax.XMLReader;

public class SmileyTagHandler extends BaseTagHandler{	
	private Context context;
	public SmileyTagHandler(Context context){
		this.context= context;
	}
	
	
	@Override
	public void handleTag(final boolean opening, final String tag, Editable output, XMLReader xmlReader) {
		// Stays null for any tag not listed below, so unknown tags leave the output untouched.
		ImageSpan image = null;
		if(tag.equals("happysmiley")){
			image = new ImageSpan(context, R.drawable.smile);
		} else if(tag.equals("sadsmiley")){
			image = new ImageSpan(context, R.drawable.frown);
		} else if(tag.equals("winksmiley")){
			image = new ImageSpan(context, R.drawable.wink);
		} else if(tag.equals("grinsmiley")){
			image = new ImageSpan(context, R.drawable.biggrin);
		} else if(tag.equals("embarrassedsmiley")){
			image = new ImageSpan(context, R.drawable.redface);
		} else if(tag.equals("tonguesmiley")){
			image = new ImageSpan(context, R.drawable.tongue);
		} else if(tag.equals("eeksmiley")){
			image = new ImageSpan(context, R.drawable.eek);
		} else if(tag.equals("rolleyessmiley")){
			image = new ImageSpan(context, R.drawable.rolleyes);
		} else if(tag.equals("confusedsmiley")){
			image = new ImageSpan(context, R.drawable.confused);
		} else if(tag.equals("coolsmiley")){
			image = new ImageSpan(context, R.drawable.cool);
		} else if(tag.equals("madsmiley")){
			image = new ImageSpan(context, R.drawable.mad);
		} else if(tag.equals("redfacesmiley")){
			image = new ImageSpan(context, R.drawable.redface);
		}
		if(image != null){
			final int len = output.length();
			if (opening) {
				// A zero-length SPAN_MARK_MARK span at the end records where the tagged text
				// starts.
				output.setSpan(image, len, len, Spannable.SPAN_MARK_MARK); // insert the image (open tag)
			} else {
				Object obj = getLast(output, ImageSpan.class); // search for proper start index
				final int where = output.getSpanStart(obj);

				output.removeSpan(obj);
				
				// The image covers tag.length() characters from the marker: an opening at 10 with
				// "happysmiley" (11 chars) spans 10 to 21.
				if (where != len) { // only if text was added since the opening tag
					// format/insert the image into the editable             
					output.setSpan(image, where, where + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}	  
		}
	}


	@Override
	public String getHandledTag() {
		// Reports the composite handler's UNHANDLEDTAGS_TAG constant rather than any one of the
		// smiley names checked above.
		return CompositeHtmlTagHandler.UNHANDLEDTAGS_TAG;
	}
}
