/*
 * Shows a title-less dialog with two banner images that each dismiss the dialog and open a fixed
 * web address through an ACTION_VIEW intent, plus a close image that only dismisses it.
 */
package pe.gob.rennedor.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;

public class DFragment extends DialogFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_fragment_inspirate,
				container, false);
		// requestFeature has to run before the dialog's content is set; DialogFragment sets it
		// after onCreateView returns, so this call comes in time.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		ImageView imaHimno = (ImageView) v.findViewById(R.id.imageView_banner_himno); 
		ImageView imaInspirate = (ImageView) v.findViewById(R.id.imageView_banner_inspirate);
		
		
		imaHimno.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				String url = "http://portal.example/Home/Index";
				// ACTION_VIEW with an http URI lets the system pick an app, usually a browser, to
				// show the page.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
		imaInspirate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				((Beca18Application)getActivity().getApplication()).getUsuario();
				String url = "http://movil.example/SibecVideos/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});


		ImageView close = (ImageView) v.findViewById(R.id.imageViewcerrar);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; no intent is started.
				getDialog().dismiss();

			}
		});

		return v;
	}

}
