package lotus.studio.util;

import java.util.ArrayList;

import lotus.studio.punjabiturban.R;
import lotus.studio.punjabiturban.TextDetails;

/**
 * The frames offered on the grid and in the turban strip, and the text details of text stickers.
 */
public class Constant {

	public static int[] frame = { R.drawable.frame1, R.drawable.frame2,
			R.drawable.frame3, R.drawable.frame4 };

	public static ArrayList<TextDetails> mTextDetailArray = new ArrayList<TextDetails>();

}
