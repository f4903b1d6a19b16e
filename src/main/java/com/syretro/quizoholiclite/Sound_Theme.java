/*
 * Shows a single-choice list of theme names from resources and checks the one whose sound is
 * stored. A tap stores the matching sound from a second resource array, picked by the same
 * position. When the "Media" flag is on, it also releases the shared player in ApplicationVariable
 * and asks the hosting activity to play the new sound. The two arrays are matched only by
 * position, so they must keep the same length and order.
 */
package com.syretro.quizoholiclite;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsario.httpUtil.LocalDatabase;
import com.alsario.util.ApplicationVariable;

import java.util.Arrays;

/**
 * Theme Sound (drawer position 3): the background themes. The one chosen is stored and, with
 * sound on, replaces the one playing.
 */
public class Sound_Theme extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sound_theme, container, false);
		// One LocalDatabase is captured by the listener and reused for every tap.
		final LocalDatabase localDB = new LocalDatabase(getActivity());
		final String[] sounds = getResources().getStringArray(R.array.theme_sounds);
		ListView list = (ListView) rootView.findViewById(R.id.theme_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.theme_names)));
		// Nothing stored yet means default_background, the first.
		list.setItemChecked(Math.max(0, Arrays.asList(sounds).indexOf(localDB.ReadSound("Sound"))), true);
		list.setOnItemClickListener((parent, view, position, id) -> {
			((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
			// The choice is written before any playback, so it is kept even with sound off.
			localDB.WriteSound("Sound", sounds[position]);
			if (localDB.readData("Media")) {
				// The old player is released only when one exists. The cast below needs the host
				// activity to be NavigationSlider, or it throws ClassCastException.
				if (ApplicationVariable.mediaPlayerCoin != null)
					ApplicationVariable.mediaPlayerCoin.release();
				((NavigationSlider) getActivity()).PlaySound(sounds[position]);
			}
		});
		return rootView;
	}
}
