/*
 * Image view subclass whose only constructor is protected and passes a null context to
 * AppCompatImageView.
 */
package app.webcontainer;

import androidx.appcompat.widget.AppCompatImageView;

public class WebImageView extends AppCompatImageView
{

	protected WebImageView()
	{
		super(null);
	}

}//end of class
