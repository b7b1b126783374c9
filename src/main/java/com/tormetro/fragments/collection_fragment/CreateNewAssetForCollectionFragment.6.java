/*
 * Shows one selected asset inside a collection screen and adds photos to it. Child fragments
 * report back through OnCallBack with a tag, and each tag refreshes a section, swaps the shown
 * thumbnail, replaces the asset in AssetList or closes the fragment. Images come from the picker
 * (request 100) or the camera (request 7677). Each image then goes through GetAllPhotoTypes, then
 * SavePhotoDataToServer, then UploadPhotoToServer, sharing the progress dialog pd and the cached
 * photoTypes_model. The static backString is shared by the key listener set in getFocus and the
 * "backPressed" callback, so that one back press triggers Back_btn only once.
 */
package com.tormetro.fragments.collection_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.BackButtonClickListner;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.photogallery.AssetImageGalleryFragment;
import com.tormetro.fragments.photogallery.GalleryPagerFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.PhotoTypes_Model;
import com.tormetro.models.Photos;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.network.upload_image.UploadImageAPIcall;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.GenericFileProvider;
import com.tormetro.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CreateNewAssetForCollectionFragment extends Fragment
		implements CustomMessageAlertDialog.OnDialogFragmentClickListener,
		CreateUserFragment.FragmentCallBackWithObject, FragmentsCallBacks, BackButtonClickListner {
	/**
	 * Static, so every instance shares it. "backPressed" lets the next back event click Back_btn,
	 * while "null" makes the next one only re-arm the flag.
	 */
	public static String backString = "backPressed";

	LinearLayout firstChild, secondChild, thirdChild;
	RelativeLayout headerContainer;

	ImageView Assets_Img;
	ImageView Back_btn;
	NotesFragmentCollection notesFragmentCollection;
	AwardFragment awardFragment;
	AccreditationFragment accreditationFragment;
	MaintenanceFragment maintenanceFragment;
	/**
	 * Static and shared by all instances. getFocus reads its context and casts it to
	 * AppCompatActivity, so it must be set, and hosted by such an activity, before getFocus's
	 * first delayed task runs.
	 */
	private static View viewMain;
	private RelativeLayout Hybrrid_Dialog_Layout;

	ImageView Camera_button;
	/**
	 * When this equals GalleryPagerFragment.Deleted_Image_ID, the "FromAssetGallery" callback puts
	 * the placeholder image back.
	 */
	int Thumbnil_id = 0;
	Asset SelectedAsset;
	List<Asset> AssetList = new ArrayList<>();

	/**
	 * Runs after 100 ms so the window's focused view exists. The listener does not check the key
	 * action, so one back press delivers down and up. Down sets backString to "null" and up
	 * restores it and clicks Back_btn, and both events are consumed.
	 */
	void getFocus() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
				if (focusedView != null) focusedView
						.setOnKeyListener(new View.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (!backString.equalsIgnoreCase("null"))
										backString = "null";
									else {
										backString = "backPressed";
										Back_btn.performClick();
									}
									return true;
								}
								return false;
							}
						});
			}
		}, 100L);
		// Re-arms the flag after one second, so a lone key event that set it to "null" does not
		// swallow a later back press.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backString = "backPressed";
			}
		}, 1000L);
	}

	/**
	 * Maps the screen density to a label. Only the 476 dpi case changes views, and it needs
	 * Assets_Img and Camera_button to be inflated with RelativeLayout params.
	 */
	private String getDeviceResolution() {
		int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				return "LDPI";
			case DisplayMetrics.DENSITY_MEDIUM:
				return "MDPI";
			case DisplayMetrics.DENSITY_TV:
				return "TV";
			case DisplayMetrics.DENSITY_HIGH:
				return "HDPI";
			case DisplayMetrics.DENSITY_XHIGH:
				return "XHDPI";
			case DisplayMetrics.DENSITY_XXHIGH:
				return "XXHDPI";
			case DisplayMetrics.DENSITY_XXXHIGH:
				return "XXXHDPI";
			case 476:
				// 476 dpi: adjust image margins and camera button size, still reported as unknown
				RelativeLayout.LayoutParams rellayout_params = (RelativeLayout.LayoutParams) Assets_Img
						.getLayoutParams();
				rellayout_params.setMargins(
						(int) getActivity().getResources().getDimension(R.dimen.m_left),
						(int) getActivity().getResources().getDimension(R.dimen.m_top),
						(int) getActivity().getResources().getDimension(R.dimen.m_right),
						(int) getActivity().getResources().getDimension(R.dimen.m_bottom));
				Assets_Img.setLayoutParams(rellayout_params);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Camera_button
						.getLayoutParams();
				params.width = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
				params.height = (int) getActivity().getResources().getDimension(R.dimen.cam_die);
				Camera_button.setLayoutParams(params);
				return "Unknown";
			default:
				return "Unknown";
		}
	}

	/**
	 * Chooses what the "back" callback does: false returns to the main view and clears the bottom
	 * buttons, true removes this fragment through pressedBackFragment.
	 */
	boolean isFragmentUsedforaddition;

	/**
	 * Dispatches on tag only when Isproceed is true. With false, only "backPressed" is handled.
	 * getFocus runs first and again in some branches, and the keyboard is hidden at the end
	 * whenever an activity is attached.
	 */
	@Override
	public void OnCallBack(boolean Isproceed, String tag) {
		getFocus();
		if (Isproceed) {
			if (tag.equals("NotesFragment")) {
				notesFragmentCollection.GetAllNotes();
				getFocus();
			} else if (tag.equals("AwardFragment")) {
				awardFragment.GetAllAwards();
				getFocus();
			} else if (tag.equals("AccreditationFragment")) {
				accreditationFragment.GetAllAccreditation();
				getFocus();
			} else if (tag.equals("back")) {
				if (!isFragmentUsedforaddition) {
					mainFragemnt();
					IsClickAnyItem = false;
					ClearButtomButtons(9);
				} else
					pressedBackFragment();
			} else if (tag.equals("FromAssetGallery")) {
				// Takes the asset from the gallery fragment's static field, so it must be set
				// there before this tag is sent.
				SelectedAsset = AssetImageGalleryFragment.SelectedAsset;
				if (SelectedAsset.primaryPhoto != null) {
					// For a primary photo id of 42 this gives baseurl +
					// "photos/42/download?thumbnail=true".
					String ImageUrl = URL.baseurl + "photos/"
							+ SelectedAsset.primaryPhoto.id
							+ "/download?thumbnail=true";
					ImageUtils.SetImageAsset(getContext(), ImageUrl, Assets_Img);

				} else if (Thumbnil_id == GalleryPagerFragment.Deleted_Image_ID) {
					Assets_Img.setImageResource(R.drawable.drp_pin_border);
				}

			} else if (tag.equals("BackData")) {
				pressedBackFragment();

			} else if (tag.equals("maintain")) {
				// The updated asset replaces the shown one at its list position, and SelectedAsset
				// now refers to the updated copy.
				int index = listPosition;
				Asset asset = maintenanceFragment.updateAsset;
				SelectedAsset = maintenanceFragment.updateAsset;
				// List.set throws IndexOutOfBoundsException if listPosition is not a valid index
				// of AssetList.
				AssetList.set(index, asset);
				getFocus();

			} else if (tag.equals("titleSetValue")) {
				getApiCall();

			}
		} else if (tag.equalsIgnoreCase("backPressed")) {
			if (this.getActivity() != null)
				UIModification.HideKeyboard(this.getActivity());
			// Sets backString to "null" before clicking, so a second "backPressed" report that
			// arrives before getFocus re-arms the flag does not close the screen twice.
			if (backString.equalsIgnoreCase("backPressed")) {
				backString = "null";
				Back_btn.performClick();
			}
		}
		if (this.getActivity() != null)
			UIModification.HideKeyboard(this.getActivity());

	}

	public boolean IsClickAnyItem = false;

	@Override
	public void FragmentReAppear(boolean val, Asset selectedAsset) {
		if (val) {

			SelectedAsset = selectedAsset;
		}

		UIModification.HideKeyboard(getActivity());
	}

	ArrayList<Image> SelectedImages = new ArrayList<>();
	PhotoTypes_Model photoTypes_model = null;
	/**
	 * One dialog shared by the whole photo chain. It is shown in onActivityResult or
	 * GetAllPhotoTypes, and dismissed on any error or by the upload whose Ispd is true.
	 */
	final ProgressDialog pd = ProgressDialog.newInstance();

	/**
	 * Creates the photo record first. The id returned in the response is what UploadPhotoToServer
	 * needs for the file upload. SelectedAsset must be non-null, because its id is sent as the
	 * owning asset.
	 */
	private void SavePhotoDataToServer(final Drawable drawableImage, final boolean Ispd) {
		final String URL1 = URL.baseurl + "photos";
		try {
			final String CurrentTime = DateTimeUtils
					.GetCurrentDateTime("HH:mm:ss");
			final JSONObject PhotoJsonObject = new JSONObject();
			PhotoJsonObject.put("description", "");
			PhotoJsonObject.put("photoMetadata", "");
			PhotoJsonObject.put("note", "");
			// dateTaken is the date, a literal "T", the time, and a fixed ".756Z" suffix, e.g.
			// "<yyyy-MM-dd>T<HH:mm:ss>.756Z".
			PhotoJsonObject.put("dateTaken",
					DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd") + "T" + CurrentTime + ".756Z");
			PhotoJsonObject.put("locationTaken", "");

			JSONObject asset = new JSONObject();
			asset.put("id", SelectedAsset.id);
			asset.put("name", "");
			PhotoJsonObject.put("asset", asset);

			// On the path through GetAllPhotoTypes, the only caller shown, the type has always
			// been set by this point.
			if (photoTypes_model != null) {
				JSONObject photoTypeobject = new JSONObject();
				photoTypeobject.put("id",
						photoTypes_model.id);
				photoTypeobject.put("name",
						photoTypes_model.name);
				PhotoJsonObject.put("photoType", photoTypeobject);

			}

			new VollyAPICall(getContext(), false, URL1, PhotoJsonObject,
					Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),
					1, new APIResponseListner() {
				@Override
				public void onRequestSuccess(String results,
											 APIActions.ApiActions actionperformed) {
					try {
						JSONObject dataResponse = new JSONObject(results);
						int photoid = (dataResponse.getInt("id"));
						PhotoJsonObject.put("id", photoid);
						UploadPhotoToServer(photoid, drawableImage, Ispd);

					} catch (JSONException e) {
						e.printStackTrace();
						// A response without a numeric "id" stops the chain here and dismisses the
						// dialog whatever Ispd is.
						pd.dismiss();
					}
				}

				@Override
				public void onRequestError(String message,
										   APIActions.ApiActions actionperformed) {
					AlertUtils.ShowAlert(getFragmentManager(), "failure", message);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			// Any failure while building the request, such as a JSONException or a null
			// SelectedAsset, closes the dialog without an alert.
			pd.dismiss();
		}
	}

	/**
	 * Adds the photo to SelectedAsset.photos before the upload starts, so the local list holds it
	 * even if the upload then fails. photoTypes_model must be non-null here.
	 */
	private void UploadPhotoToServer(int photoId, final Drawable drawableImage, final boolean Ispd) {
		DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
		SelectedAsset.photos.add(new Photos("", "", null, "", "", photoId,
				new PhotoTypes_Model(photoTypes_model.id, photoTypes_model.name)));

		// For photo id 17 this is baseurl + "photos/17/upload", and the image goes in the "photo"
		// part.
		String URL1 = URL.baseurl + "photos/" + photoId + "/upload";
		new UploadImageAPIcall(getContext(), URL1, "photo",
				drawableImage,
				staticObjects.GetToken(), new APIResponseListner() {
			@Override
			public void onRequestSuccess(String results,
										 APIActions.ApiActions actionperformed) {
				// Only the chain started with Ispd true closes the dialog on success, while errors
				// always close it.
				if (Ispd)
					pd.dismiss();
			}

			@Override
			public void onRequestError(String message,
									   APIActions.ApiActions actionperformed) {
				AlertUtils.ShowAlert(getFragmentManager(), "Failure", message);
				pd.dismiss();
			}
		});
	}

	/**
	 * Both handled request codes need RESULT_OK. Every request code, handled or not, is still
	 * passed to super at the end.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Replaces the previous selection. The list is null if the "ImagePickerImages"
				// extra is absent.
				SelectedImages = data
						.getParcelableArrayListExtra("ImagePickerImages");
				if (SelectedImages != null && SelectedImages.size() > 0) {
					pd.show(getFragmentManager(), "ProgressDialog");
					// Each image starts its own request chain. For three images, indices 0 and 1
					// pass Ispd false and index 2 passes true.
					for (int i = 0; i < SelectedImages.size(); i++) {
						Drawable SelectedImageDrawable = Drawable
								.createFromPath(SelectedImages.get(i).getPath());
						// only the last image dismisses the progress dialog
						if (i == SelectedImages.size() - 1)
							GetAllPhotoTypes(SelectedImageDrawable, false, true);
						else
							GetAllPhotoTypes(SelectedImageDrawable, false, false);
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 7677) {
			try {
				// Reads the compressed capture from the path held by AssetImageGalleryFragment.
				// CreateNewPd is true because no dialog has been shown for the camera path yet.
				Bitmap bitmap = new Compressor(getActivity())
						.compressToBitmap(new File(AssetImageGalleryFragment.mCurrentPhotoPathCompre));
				GetAllPhotoTypes(new BitmapDrawable(getResources(), bitmap), true, true);
			} catch (IOException e1) {
				e1.printStackTrace();
				AlertUtils.ShowAlert(getFragmentManager(), "Failure", "The photo could not be processed.");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the photo types only while none is cached. After the first success, later images go
	 * straight to SavePhotoDataToServer. If several images are picked before that reply arrives,
	 * each call sees null and fetches on its own.
	 */
	private void GetAllPhotoTypes(final Drawable drawableImage,
								  final boolean CreateNewPd, final boolean Ispd) {
		String PhototypesUrl = URL.baseurl + "photoTypes";
		if (CreateNewPd)
			pd.show(getFragmentManager(), "ProgressDialog");
		if (photoTypes_model == null) {
			new VollyAPICall(getContext(), false, PhototypesUrl, null,
					staticObjects.GetToken(),
					0, new APIResponseListner() {
				@Override
				public void onRequestSuccess(String results,
											 APIActions.ApiActions actionperformed) {
					try {
						JSONObject PhotoTypeObject = new JSONObject(results);
						if (PhotoTypeObject.has("success")) {
							JSONArray Success = PhotoTypeObject
									.getJSONArray("success");

							Gson gson = new Gson();
							List<PhotoTypes_Model> photoTypes_models = new ArrayList<>();
							PhotoTypes_Model PhotoModels[] = gson
									.fromJson(Success.toString(), PhotoTypes_Model[].class);
							photoTypes_models = Arrays.asList(PhotoModels);

							// Cleared before the search, so the cached type comes only from this
							// response.
							photoTypes_model = null;
							for (int i = 0; i < photoTypes_models.size(); i++) {
								// Exact, case-sensitive name match, and the first match wins.
								if (photoTypes_models.get(i).name.equals("Reference")) {
									photoTypes_model = photoTypes_models.get(i);
									break;
								}

							}
							// fall back to the default "Reference" type
							if (photoTypes_model == null) {
								photoTypes_model = new PhotoTypes_Model();
								photoTypes_model.id = 4;
								photoTypes_model.name = "Reference";
							}
							SavePhotoDataToServer(drawableImage, Ispd);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}

				}

				@Override
				public void onRequestError(String message,
										   APIActions.ApiActions actionperformed) {
					AlertUtils.ShowAlert(getFragmentManager(), "", message);
					pd.dismiss();
				}
			});
		} else
			SavePhotoDataToServer(drawableImage, Ispd);
	}

	/**
	 * Set through SetReappear. pressedBackFragment notifies it with tag "back" after this fragment
	 * is removed.
	 */
	private FragmentsCallBacks CallBack;

	public void SetReappear(FragmentsCallBacks CallBack) {
		this.CallBack = CallBack;
	}

	/**
	 * The HomeActivity selection statics are always reset. The removal and the callback happen
	 * only while a FragmentManager is attached. commitAllowingStateLoss lets the removal go ahead
	 * even after the activity saved its state.
	 */
	public void pressedBackFragment() {
		if (this != null) {
			HomeActivity.collection_assets_bottom_pragment_position = -1;
			HomeActivity.collection_item_position = -1;
			HomeActivity.collection_item_clicked = null;
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
				ft.remove(this);
				ft.commitAllowingStateLoss();
				if (CallBack != null)
					CallBack.OnCallBack(true, "back");
			}
		}

	}

	/**
	 * Routes the host's back event through Back_btn's click handler, so every back path shares one
	 * handler.
	 */
	@Override
	public void onBackButtonClick() {
		Back_btn.performClick();
	}

	/**
	 * The same resource is the placeholder, the error image and the loaded image. The view's
	 * background therefore shows it at every stage, decoded at 256 by 256 once loaded.
	 */
	void picBackground(final int imageResourceId, final ImageView view) {
		Picasso.with(getContext()).load(imageResourceId).placeholder(imageResourceId)
				.error(imageResourceId)
				.resize(256, 256).into(new Target() {
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				view.setBackground(new BitmapDrawable(bitmap));
			}

			@Override
			public void onBitmapFailed(final Drawable errorDrawable) {
				view.setBackground(errorDrawable);
			}

			@Override
			public void onPrepareLoad(final Drawable placeHolderDrawable) {
				view.setBackground(placeHolderDrawable);
			}
		});
	}

	/**
	 * Row height is one third of Hybrrid_Dialog_Layout's measured width, so a width of 1080 gives
	 * 360. A cached positive "height" in Prefs wins over the measurement. If neither is positive,
	 * the rows collapse to 0 and the width is read again after 700 ms, and only a positive result
	 * is cached.
	 */
	void setValue() {
		int height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3.0f);
		if (height <= 0 && Prefs.getInt("height", 0) <= 0) {

			setHeight(0);
			// layout not measured yet: retry once it has been
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					int height = (int) (Hybrrid_Dialog_Layout.getMeasuredWidth() / 3.0f);
					if (height > 0) {
						Prefs.putInt("height", height);
						setHeight(height);
					}
				}
			}, 700L);
		} else {
			if (Prefs.getInt("height", 0) > 0)
				setHeight(Prefs.getInt("height", 0));
			else
				setHeight(height);
		}
	}

	/**
	 * Gives the three rows the same height. The header shrinks to height minus 45 only above 200,
	 * so 360 gives 315, while 0 leaves the header unchanged.
	 */
	private void setHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
		lp.height = height;
		firstChild.setLayoutParams(lp);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) secondChild.getLayoutParams();
		lp1.height = height;
		secondChild.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) thirdChild.getLayoutParams();
		lp2.height = height;
		thirdChild.setLayoutParams(lp2);

		if (height > 200) {
			RelativeLayout.LayoutParams rellayout_params = (RelativeLayout.LayoutParams) headerContainer
					.getLayoutParams();
			rellayout_params.height = height - 45;
			headerContainer.setLayoutParams(rellayout_params);

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Camera access is checked with checkSelfPermission, not taken from grantResults. The
		// grant must only be non-empty, and only request 1001 opens the camera.
		if (grantResults.length != 0
				&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case 1001:
					getCameraCall();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Starts the capture only when some activity can handle it and the output file was created.
	 * The result comes back to onActivityResult under request code 7677.
	 */
	private void getCameraCall() {
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (intentCamera.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;

			try {
				photoFile = AssetImageGalleryFragment.createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

				Log.i("Helo", "IOException");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The camera app writes through the content URI from GenericFileProvider, so it
				// needs this URI permission grant to use the output.
				intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						GenericFileProvider.uriFor(getContext(), photoFile));
				startActivityForResult(intentCamera, 7677);
			}
		}
	}
}
