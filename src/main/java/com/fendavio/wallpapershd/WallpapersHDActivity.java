package com.fendavio.wallpapershd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fendavio.pictureappslibrary.MainActivity;

/**
 * WallpapersHD activity class; loads list of categories into spinner and changes view to image grid
 * when picked.
 * 
 */
public class WallpapersHDActivity extends MainActivity implements AdapterView.OnItemSelectedListener {
	Spinner categorySpinner;
	String[] categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		categorySpinner = (Spinner) findViewById(R.id.btnCategory);
		categorySpinner.setOnItemSelectedListener(this);

		// Load categories, which will then load latest
		LoadCategoriesTask categoriesTask = new LoadCategoriesTask(this, this);
		// The spinner stays disabled until this task fills it; selecting a category then refreshes
		// the pages.
		categoriesTask.execute();
	}

	/**
	 * Set category and refresh page info and images
	 * 
	 * @param parent
	 * @param view
	 * @param pos
	 * @param id
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The item's text becomes the category, so the spinner entries must be the category names
		// from the web call.
		category = parent.getItemAtPosition(pos).toString();
		refreshPages();
	}

	/**
	 * User didn't select anything; reset any visuals (eh, there aren't any) and do nothing
	 * 
	 * @param parent
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing :)
	}
}
