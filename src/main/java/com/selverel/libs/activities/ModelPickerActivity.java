/*
 * onCreate asks the application, as a PickerDataProvider, for two loaders and shows a three-column
 * grid over their combined count. Positions below packaged.getCount() map to packaged thumbnails
 * and Application.plistModels. The rest, shifted down by that count, map to saved thumbnails and
 * Application.repoModels, so each loader and its array must stay in the same order. selection is
 * set before data id 3 is requested, with this activity passed along.
 */
package com.selverel.libs.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selverel.appsupport.PickerDataProvider;
import com.selverel.libs.picker.PickerDataLoader;
import com.selverel.superstar.Application;
import com.selverel.superstar.a.FaceModel;

/**
 * Grid of the packaged models followed by the saved ones. A tap puts the chosen model in
 * selection, has the application select it (data id 3) and finishes with RESULT_OK; back leaves
 * RESULT_CANCELED.
 */
public class ModelPickerActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Callers start the picker with this code and match it in onActivityResult.
	 */
	public static final int REQUEST_CODE = 3;

	public FaceModel selection = null;

	PickerDataLoader packaged;
	PickerDataLoader saved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the application does not implement PickerDataProvider.
		PickerDataProvider provider = (PickerDataProvider) getApplication();
		// id 1 fills Application.plistModels, id 2 Application.repoModels
		packaged = (PickerDataLoader) provider.providePickerData(this, 1);
		saved = (PickerDataLoader) provider.providePickerData(this, 2);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		// Each column is a third of the screen width, e.g. 1080 px gives 360.
		grid.setAdapter(new ThumbnailAdapter(getResources().getDisplayMetrics().widthPixels / 3));
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < packaged.getCount()) {
			FaceModel model = Application.plistModels[position];
			model.setInAssets(true);
			// packaged model i comes with hair item i + 1 (LoadCompleteRunnable)
			model.setVariant(position);
			// a copy, so changes made on the main screen stay off the cached plist model
			selection = model.copy();
		} else {
			// E.g. with 5 packaged models, position 7 gives repoModels[2].
			selection = Application.repoModels[position - packaged.getCount()];
		}
		((PickerDataProvider) getApplication()).providePickerData(this, 3);
		// Set before finish so the caller's onActivityResult sees RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	class ThumbnailAdapter extends BaseAdapter {
		final int size;

		ThumbnailAdapter(int size) {
			this.size = size;
		}

		@Override
		public int getCount() {
			return packaged.getCount() + saved.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < packaged.getCount() ? packaged.getThumbnail(position)
					: saved.getThumbnail(position - packaged.getCount());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells arrive as convertView; only new ones get their size, scale type and
			// padding.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(ModelPickerActivity.this);
				// Cells are 3:4 portrait, e.g. 360 wide gives 480 tall.
				view.setLayoutParams(new AbsListView.LayoutParams(size, size * 4 / 3));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(4, 4, 4, 4);
			}
			// getItem returns Object, so the thumbnail is cast back to Bitmap.
			view.setImageBitmap((Bitmap) getItem(position));
			return view;
		}
	}
}
