/*
 * Shows a player lookup screen: the user types a name and picks a region, and the fragment fetches
 * that player's profile and recent matches as JSON. It then fills a statistics card, builds one
 * card per match, and lets each match's lineup be imported into the stored team saves. A shared
 * container holds one of three swappable views (search hint, loading, statistics), and every path
 * swaps them by removing all three and adding one. The static summoner and summonerRegion fields
 * keep the last result across fragment instances, while TinyDB keeps the favorite name, a cached
 * profile and the region choice across launches. Lookups flow from getAPI to getSummoner (gated by
 * isEnableToRequestData) to loadUI to loadHistory, with UI work posted back to the main thread,
 * and the screen also hosts a banner slider and IronSource banner and interstitial ads.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.belderel.Adpters.MainSliderAdapter;
import com.belderel.Adpters.PicassoImageLoadingService;
import com.belderel.Controller.BannerController;
import com.belderel.Controller.RecipeController;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.Riot_API.Models.ApiMatchModel;
import com.belderel.Riot_API.Models.ApiTraitsModel;
import com.belderel.Riot_API.Models.ApiUnitModel;
import com.belderel.Riot_API.Models.Realm;
import com.belderel.Riot_API.Models.Summoner;
import com.belderel.Riot_API.Utils.CarPlateTextWatcher;
import com.belderel.Riot_API.Utils.DownloadImageTask;
import com.belderel.Riot_API.Utils.JsonToObject;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

public class Home extends Fragment {

	/**
	 * Seconds left in the current request ban; set to the ban length when a ban starts, lowered on
	 * each countdown tick, and shown in the refusal toast.
	 */
	public int timeRemain = 0;
	/**
	 * Volley queue created in onCreateView and stopped in onDestroyView, so it lasts only as long
	 * as the fragment's view.
	 */
	RequestQueue requestQueue;
	TextView summonerLosses;
	TextView summonerWins;
	TextView bt_buscar;
	ImageView bt_donate;
	ImageView bt_favorite;
	/**
	 * Cleared on each permitted request and set back to true only after a ban ends and a full
	 * minute then passes with no new ban; static, so every instance shares it.
	 */
	public static boolean securyRequest = true;
	EditText inputSummonerName;
	View statistics_summoner;
	LinearLayout container_statistics_warning;

	View loading_screen;
	View warning_search_summoner;

	final String regex = "^[0-9\\p{L} _\\.]+$";//DONT TOUCH THIS REGEX
	final Pattern sPattern = Pattern.compile(regex, Pattern.MULTILINE);

	TinyDB tinydb;
	/**
	 * Root of the inflated layout; most methods find their widgets through it, so they must run
	 * after onCreateView.
	 */
	View thisview;
	/**
	 * Kept so onResume can remove the watcher added on the previous resume before adding a new
	 * one, which leaves a single watcher attached.
	 */
	TextWatcher searchLabelWatcher;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Region code used by the last lookup, such as "euw1"; static like summoner, so both outlive
	 * the fragment and onResume can redraw the result.
	 */
	public static String summonerRegion;
	/**
	 * Last profile loaded, from the network or the TinyDB cache; when it is non-null at resume,
	 * the screen is redrawn from it without a new lookup.
	 */
	public static Summoner summoner;

	private String mParam1;
	private String mParam2;

	private Gson gson;

	/**
	 * Count of permitted lookups since the last quiet minute; static, so it is shared across
	 * instances, and it decides which ban tier applies.
	 */
	public static int requestAttempts = 0;
	/**
	 * False while a ban countdown runs; isEnableToRequestData refuses every request until that
	 * countdown's onFinish sets it back to true.
	 */
	public static boolean noBan = true;
	/**
	 * Set only by the banner listener after a successful load; once it is true, loadBanner skips
	 * creating another banner.
	 */
	public static boolean bannerIsRunning = false;

	private OnFragmentInteractionListener mListener;

	public Home() {

	}

	/**
	 * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
	 * reads them back.
	 */
	public static Home newInstance(String param1, String param2) {
		Home fragment = new Home();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	/**
	 * Needs thisview set and BannerController.bannerlist filled, because the click listener
	 * indexes that list by slide position; slides advance every 3333 ms.
	 */
	public void loadSlider() {
		Slider.init(new PicassoImageLoadingService(this.getContext()));
		Slider slider = thisview.findViewById(R.id.banner_slider1);
		slider.setAdapter(new MainSliderAdapter());
		slider.setInterval(3333);

		slider.setOnSlideClickListener(new OnSlideClickListener() {
			public void onSlideClick(int position) {
				// A link of "SHOW_AD" shows an interstitial if one is loaded, an empty link does
				// nothing, and any other value is opened as a URI through ACTION_VIEW.
				String link = BannerController.bannerlist.list.get(position).link;
				if (link.equals("SHOW_AD")) {
					if (IronSource.isInterstitialReady()) {
						IronSource.showInterstitial("DefaultInterstitial");
					} else {
						String adError = getString(R.string.ad_error);
						Log.e("tag", "ad error");
						Toast.makeText(getContext(), adError, Toast.LENGTH_SHORT).show();
					}
				} else if (!link.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Rebuilds the listeners on every resume and chooses what to show: an in-memory summoner is
	 * redrawn directly; otherwise a saved favorite name is filled in and passed to getAPI, which
	 * may use the TinyDB cache; otherwise the search hint stays.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Passes the host activity because the ad container is in the activity layout, not in this
		// fragment's view.
		loadBanner(thisview, this.getActivity());

		bt_buscar = thisview.findViewById(R.id.buscar);
		// Removing first keeps a single watcher even though onResume runs many times; the new
		// watcher is stored for the next removal.
		inputSummonerName.removeTextChangedListener(searchLabelWatcher);
		inputSummonerName.addTextChangedListener(searchLabelWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!bt_buscar.getText().equals(R.string.search_summoner)) {
					bt_buscar.setText(R.string.search_summoner);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The slider is rebuilt only once the banner list exists, because its click listener reads
		// entries from that list.
		if (BannerController.bannerlist != null) {
			loadSlider();
		}
		Spinner regionSpinner = thisview.findViewById(R.id.sp_buscar);
		// Restores the region position that getSummoner saved, so the spinner matches the last
		// lookup.
		regionSpinner.setSelection(tinydb.getInt("region"));

		if (summoner != null) {
			container_statistics_warning.removeView(warning_search_summoner);
			container_statistics_warning.removeView(statistics_summoner);
			container_statistics_warning.removeView(loading_screen);
			// Any of the three views may already be attached; removing all three before adding
			// avoids adding a view that still has a parent, which Android rejects with an
			// IllegalStateException.
			container_statistics_warning.addView(loading_screen);
			// With reload true, getAPI redraws the current summoner through loadUI and makes no
			// lookup.
			getAPI(thisview, true, false);
		} else if (!tinydb.getString("FavoriteSummoner").isEmpty()) {
			// A saved favorite labels the button as an update and fills the input with that name.
			bt_buscar.setText(getString(R.string.update).toUpperCase());
			bt_favorite.setImageDrawable(Utils.getDrawable("ic_favorite_on", getContext()));
			inputSummonerName.setText(tinydb.getString("FavoriteSummoner"));
			container_statistics_warning.removeView(warning_search_summoner);
			container_statistics_warning.removeView(statistics_summoner);
			container_statistics_warning.removeView(loading_screen);
			container_statistics_warning.addView(loading_screen);
			bt_favorite.setImageDrawable(Utils.getDrawable("ic_favorite_on", getContext()));
			// With reload and loadFromFile both false, getAPI uses the cached profile when its
			// name equals the input exactly and falls back to a network lookup otherwise.
			getAPI(thisview, false, false);
			if (summoner != null) {

				if(summoner.getName().equals(inputSummonerName.getText().toString())){
					tinydb.putObject("SummonerCache", summoner);
				}
			}

		}
		// Hopping through a background thread and back with runOnUiThread queues the ad setup
		// until after onResume returns; the null check skips it if the fragment has left its
		// activity by then.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setListener();
						IronSource.loadInterstitial();
					}
				});
			}
		});

		bt_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only a loaded profile whose error is not "not found" can become the favorite;
				// the profile is also cached when its name equals the input exactly, case
				// included.
				if (summoner != null && summonerExists(summoner)) {
					tinydb.putString("FavoriteSummoner", summoner.getName().toString());
					if(summoner.getName().equals(inputSummonerName.getText().toString())){
						tinydb.putObject("SummonerCache", summoner);
					}
					Toast.makeText(getContext(), summoner.getName() + " " + getString(R.string.warning_favorite_success), Toast.LENGTH_SHORT).show();
					bt_favorite.setImageDrawable(Utils.getDrawable("ic_favorite_on", getContext()));
				} else {
					Toast.makeText(getContext(), getString(R.string.warning_favorite_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// A search always shows the loading view first, then calls getAPI with loadFromFile true,
		// which bypasses the TinyDB cache and goes to getSummoner.
		bt_buscar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container_statistics_warning.removeView(warning_search_summoner);
				container_statistics_warning.removeView(statistics_summoner);
				container_statistics_warning.removeView(loading_screen);
				container_statistics_warning.addView(loading_screen);

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						Activity activity = getActivity();
						if (activity != null) activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								summonerLosses = thisview.findViewById(R.id.summonerLosses);
								summonerWins = thisview.findViewById(R.id.summonerWins);
								bt_favorite.setImageDrawable(Utils.getDrawable("ic_favorite_off", getContext()));
								getAPI(thisview, false, true);
							}
						});
					}
				});

				// With no favorite saved yet, the first searched name becomes the favorite,
				// exactly as typed.
				if (tinydb.getString("FavoriteSummoner").isEmpty()) {
					tinydb.putString("FavoriteSummoner", inputSummonerName.getText().toString());
					if (summoner != null) {
						if(summoner.getName().equals(inputSummonerName.getText().toString())){
							tinydb.putObject("SummonerCache", summoner);
						}
					}
					bt_favorite.setImageDrawable(Utils.getDrawable("ic_favorite_on", getContext()));
				}
			}
		});

		// Sets the analytics screen name on the main thread; any exception while posting is
		// ignored.
		try{
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					Activity activity = getActivity();
					if (activity != null) activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.mFirebaseAnalytics.setCurrentScreen(getActivity(), "Home", null);
						}
					});
				}
			});
		}catch(Exception e){

		}
	}

	/**
	 * Registers the interstitial callbacks; calling it again replaces the previous listener, which
	 * onInterstitialAdClosed does before loading the next ad.
	 */
	public void setListener() {
		try {
			IronSource.setInterstitialListener(new InterstitialListener() {
				/**
				 * Invoked when Interstitial Ad is ready to be shown after load function was called.
				 */
				@Override
				public void onInterstitialAdReady() {
					try {
						// The lookup is wrapped because the callback can arrive when the view is
						// gone; the gold icon signals that an ad is ready to show.
						bt_donate = thisview.findViewById(R.id.bt_donate);
						bt_donate.setImageResource(R.drawable.ic_donate_gold);
					} catch (Exception e) {

					}
				}

				@Override
				public void onInterstitialAdLoadFailed(IronSourceError error) {
				}

				/**
				 * Invoked when the Interstitial is Opened.
				 */
				@Override
				public void onInterstitialAdOpened() {
					String thanks = getString(R.string.thanks);
					Toast.makeText(getContext(), thanks, Toast.LENGTH_LONG).show();
				}

				/**
				 * Invoked when the Interstitial is Closed.
				 */
				@Override
				public void onInterstitialAdClosed() {
					// Restores the plain icon, re-registers this listener and starts loading a
					// fresh interstitial, so an ad is loading for the next showInterstitial call.
					bt_donate.setImageResource(R.drawable.ic_donate);
					setListener();
					IronSource.loadInterstitial();
				}

				@Override
				public void onInterstitialAdShowSucceeded() {
				}

				@Override
				public void onInterstitialAdShowFailed(IronSourceError error) {
					Log.d("tag", "onInterstitialAdShowFailed");
				}

				/**
				 * Invoked when the end user clicked on the interstitial ad
				 */
				@Override
				public void onInterstitialAdClicked() {
					Log.d("tag", "onInterstitialAdClicked");
				}

			});
		} catch (Exception e
				) {

		}
	}

	/**
	 * Static and keyed on bannerIsRunning rather than on any view, so the check applies across
	 * every fragment instance.
	 */
	public static void loadBanner(final View view, final Activity activity) {
		if (!bannerIsRunning) {
			// The ad is inserted at index 0 of the activity's adView frame, at full width and
			// wrapped height.
			final FrameLayout bannerContainer = activity.findViewById(R.id.adView);
			final IronSourceBannerLayout mBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
			bannerContainer.addView(mBanner, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


			mBanner.setBannerListener(new BannerListener() {
				@Override
				public void onBannerAdLoaded() {
					bannerIsRunning = true;

				}

				@Override
				public void onBannerAdLoadFailed(IronSourceError error) {
					// The container is emptied through runOnUiThread because the failure handler
					// changes views; bannerIsRunning stays false, so a later call tries again.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bannerContainer.removeAllViews(); //Remove banner

						}
					});
				}

				@Override
				public void onBannerAdClicked() {
				}

				@Override
				public void onBannerAdScreenPresented() {
				}

				@Override
				public void onBannerAdScreenDismissed() {
				}

				@Override
				public void onBannerAdLeftApplication() {
				}
			});


			if (!bannerIsRunning) {
				IronSource.loadBanner(mBanner, "DefaultBanner");
			}

		} else {
			Log.d("tag", "SETTED");
		}

	}

	/**
	 * Inflates the layout, creates the three swappable views without attaching them, puts the
	 * search hint in the container and restores the saved region on the spinner. thisview must be
	 * set before loadSlider runs, because loadSlider finds the slider through it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		thisview = v;
		loadSlider();
		bt_favorite = v.findViewById(R.id.bt_favorite);
		inputSummonerName = v.findViewById(R.id.inputSummonerName);
		inputSummonerName.addTextChangedListener(new CarPlateTextWatcher(inputSummonerName));
		bt_donate = v.findViewById(R.id.bt_donate);
		bt_donate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setFragment(new Helpus());
			}
		});
		tinydb = new TinyDB(this.getContext());
		container_statistics_warning = v.findViewById(R.id.ll_warning_and_statistics);
		// Clears any leftover children so the hint becomes the container's only child.
		if (container_statistics_warning.getChildCount() > 0) {
			container_statistics_warning.removeAllViews();
		}
		warning_search_summoner = getLayoutInflater().inflate(R.layout.warning_search_summoner, null);
		container_statistics_warning.addView(warning_search_summoner);


		statistics_summoner = getLayoutInflater().inflate(R.layout.card_statistics_summoner, null);
		// The statistics card and the loading view are inflated without a parent and attached
		// later by the swap code.
		loading_screen = getLayoutInflater().inflate(R.layout.loading_screen, null);

		requestQueue = Volley.newRequestQueue(v.getContext());

		gson = new Gson();


		Spinner spinnerBuscar = v.findViewById(R.id.sp_buscar);
		// Spinner entries come from the Spinner_regions array; getSummoner maps the selected text
		// to a region code, so these labels must match the names that mapping uses.
		ArrayAdapter<CharSequence> adapter =
				ArrayAdapter.createFromResource(getContext(),
						R.array.Spinner_regions,
						R.layout.spinner_item);

		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerBuscar.setAdapter(adapter);
		spinnerBuscar.setSelection(tinydb.getInt("region"));

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the Volley queue; the next onCreateView creates a new one.
		requestQueue.stop();
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
	 * RuntimeException that names the context.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that onButtonPressed does nothing while the fragment is not
		// attached.
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Ban tiers given as (maximum attempts, ban seconds); the checks start at the largest tier,
	 * and the first tier whose maximum the attempt count exceeds sets the ban length.
	 */
	enum requestsLimit {
		_common(2, 2),
		_medium(6, 15),
		_spam(10, 60),
		_abuse(30, 6000);

		private final int maxRequests;
		private final int banTime;

		requestsLimit(int maxRequests, int banTime) {
			this.maxRequests = maxRequests;
			this.banTime = banTime;
		}

		public int getMaxRequests() {
			return maxRequests;
		}

		public int getBanTime() {
			return banTime;
		}
	}

	/**
	 * While no ban runs, counts the request and returns true; otherwise shows a toast with the
	 * seconds left and returns false. Example: attempts 1 and 2 start no ban, the 3rd exceeds 2
	 * and bans for 2 s, and without a reset the 7th exceeds 6 (15 s), the 11th exceeds 10 (60 s)
	 * and the 31st exceeds 30 (6000 s).
	 */
	private boolean isEnableToRequestData() {
		if (noBan) {
			requestAttempts++;
			securyRequest = false;
			int requestBanLimit = 0;

			if (requestAttempts > requestsLimit._abuse.getMaxRequests()) {
				requestBanLimit = requestsLimit._abuse.getBanTime();
				noBan = false;
			} else if (requestAttempts > requestsLimit._spam.getMaxRequests()) {
				requestBanLimit = requestsLimit._spam.getBanTime();
				noBan = false;
			} else if (requestAttempts > requestsLimit._medium.getMaxRequests()) {
				requestBanLimit = requestsLimit._medium.getBanTime();
				noBan = false;
			} else if (requestAttempts > requestsLimit._common.getMaxRequests()) {
				requestBanLimit = requestsLimit._common.getBanTime();
				noBan = false;
			}
			timeRemain = requestBanLimit;
			// A permitted request with no ban tier still starts this timer, with 0 ms; Android's
			// CountDownTimer then calls onFinish at once, so the quiet-minute timer starts on
			// every permitted request.
			CountDownTimer timeBan = new CountDownTimer(requestBanLimit * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					timeRemain--;
				}

				public void onFinish() {
					noBan = true;

					// Once a ban ends, attempts reset to 0 only if a full minute passes with no
					// new ban; a ban that starts in that minute cancels this timer on its next
					// tick, so the count carries on into higher tiers.
					CountDownTimer noSpamDetection = new CountDownTimer(60 * 1000, 1000) {
						public void onTick(long millisUntilFinished) {
							if (!noBan) {
								this.cancel();
							}
						}

						public void onFinish() {
							if (noBan) {
								securyRequest = true;
								requestAttempts = 0;
							}
						}
					}.start();
				}
			}.start();
			return true;
		} else {
			Toast.makeText(getContext(), getString(R.string.wait_) + " " + timeRemain + " " + getString(R.string._seconds_before_request), Toast.LENGTH_LONG).show();
			return false;
		}
	}


	public interface DataReturnCallback {
		void onSuccess(JSONObject result);

		void onFailure(VolleyError error);
	}

	/**
	 * getAPI clears summoner before calling here, so on that path the opening condition holds and
	 * only the rate gate can stop the lookup. On success, the JSON reply is parsed into the static
	 * summoner and passed to loadUI.
	 */
	private void getSummoner(String region, String summonerName, final View view, final boolean loadFromFile) {
		try {
			if (summoner == null || (!summoner.getName().toLowerCase().equals(summonerName.toLowerCase())) && summonerRegion == null
					&& ((summonerRegion != null && !summonerRegion.equals(region) || summonerRegion == null))) {

				if (isEnableToRequestData()) {

					Spinner regionSpinner = thisview.findViewById(R.id.sp_buscar);
					Log.d("tag", "SABE:" + String.valueOf(regionSpinner.getSelectedItemPosition()));
					// Saves the spinner position before the lookup, so onResume and onCreateView
					// restore this region next time.
					tinydb.putInt("region", regionSpinner.getSelectedItemPosition());
					summonerRegion = region;
					// Parallel arrays map a spinner label to a region code by index; for example,
					// "LAN" at index 6 gives "la1", and a label missing from regions is used
					// unchanged.
					String regions[] = new String[]{"BR", "EUNE", "EUW", "NA", "KR", "JP", "LAN", "LAS", "OCE", "TR", "RU"};
					String codes[] = new String[]{"br1", "eun1", "euw1", "na1", "kr1", "jp1", "la1", "la2", "oc1", "tr1", "ru"};
					for (int i = 0; i < regions.length; i++) {
						if (regions[i].equals(region)) {
							summonerRegion = codes[i];
							break;
						}
					}
					// The request path is the region code followed by the name as typed.
					String url = String.format("http://summoner-api.example:8090/summoner/%s/%s", summonerRegion, summonerName); // ip do servidor
					new JsonToObject(new JsonToObject.OnDataCollectedCallback() {// resultado da busca
						@Override
						public void onDataCollected(JSONObject result) {
							try {
								summoner = gson.fromJson(result.toString(), Summoner.class);
								// An error value of "1" shows the statistics card with a not-found
								// toast; loadUI still runs and makes its own existence check.
								if (summoner.getError().equals("1")) {
									container_statistics_warning.removeView(warning_search_summoner);
									container_statistics_warning.removeView(statistics_summoner);
									container_statistics_warning.removeView(loading_screen);
									container_statistics_warning.addView(statistics_summoner);
									Toast.makeText(getContext(), getString(R.string.warning_not_found), Toast.LENGTH_SHORT).show();
								}

								loadUI(view, loadFromFile);
							} catch (Exception e) {
								container_statistics_warning.removeView(warning_search_summoner);
								container_statistics_warning.removeView(statistics_summoner);
								container_statistics_warning.removeView(loading_screen);
								container_statistics_warning.addView(statistics_summoner);
								Toast.makeText(getContext(), getString(R.string.warning_cannot_connect) + " (Error 4)", Toast.LENGTH_LONG).show();
							}
						}
					}, url).execute(url);
				} else {
					// While a ban runs, the loading view is replaced by the statistics card;
					// isEnableToRequestData has already shown the wait toast.
					container_statistics_warning.removeView(warning_search_summoner);
					container_statistics_warning.removeView(statistics_summoner);
					container_statistics_warning.removeView(loading_screen);
					container_statistics_warning.addView(statistics_summoner);
				}
			}
		} catch (Exception e) {
			Toast.makeText(getContext(), getString(R.string.warning_cannot_connect) + " (Error 3)", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Formats an epoch time in milliseconds with a SimpleDateFormat pattern in the device's
	 * default time zone; loadHistory passes "dd/MM/yyyy HH:mm", giving day, month and year, then
	 * 24-hour time.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public void loadHistory(final View view) {
		try {

			// The Champion and RecipeController setup calls run first, because the loop reads
			// Champion.championPool and RecipeController.itemRecipes; any exception ends the loop
			// silently, and cards already added stay on screen.
			Champion champion = new Champion();
			champion.loadInfo();
			Champion.championList();
			Champion.classEffectRegister(getContext());
			RecipeController.registerItens();
			LinearLayout placementsCards = view.findViewById(R.id.group);
			View card;
			if (placementsCards.getChildCount() > 0) {
				placementsCards.removeAllViews();
			}
			if (summoner.getMatchs() != null) {
				for (final ApiMatchModel match : summoner.getMatchs()) {
					// Each match works on its own list of clones taken from the pool, and items
					// are set on those clones.
					List<ChampionModel> championPoolCopy = new ArrayList<>();
					for (ChampionModel c : Champion.championPool) {
						championPoolCopy.add(c.clone());
					}
					final List<ChampionModel> championSelected = new ArrayList<>();
					List<ClassOriginsModel> classOriginsList = new ArrayList<>();
					for (ApiTraitsModel trait : match.getTraits()) {
						ClassOriginsModel classOriginsModel = new ClassOriginsModel();
						// Trait names are normalized: "Set2_" is removed, the name is lowercased,
						// then "metal" becomes "steel", "celestial" becomes "lunar" and "wind"
						// becomes "cloud", so "Set2_Metal" becomes "steel"; the result is also
						// used as a drawable name below.
						classOriginsModel.name = trait.getName().replace("Set2_", "").toLowerCase().replace("metal", "steel").replace("celestial", "lunar").replace("wind", "cloud");
						classOriginsModel.level = trait.getTier();
						classOriginsList.add(classOriginsModel);
					}
					for (ApiUnitModel unit : match.getUnits()) {
						// Unit names lose "TFT2_" and are lowercased, then compared with pool
						// names after the same metal and wind renames; a unit with no match is
						// left out.
						String championName = unit.getName().replace("TFT2_", "").toLowerCase();
						for (ChampionModel c : championPoolCopy) {
							if (c.name.equals(championName.replace("metal", "steel").replace("wind", "cloud"))) {
								c.items = new ArrayList<>();
								// Each item id becomes the finalItem of the first recipe with that
								// id; ids with no recipe are skipped, so the list can be shorter
								// than the unit's items.
								for (int i = 0; i < unit.getItems().size(); i++) {
									for (Recipe recipe : RecipeController.itemRecipes) {
										if (recipe.id == unit.getItems().get(i)) {
											c.items.add(recipe.finalItem);
											break;
										}

									}
								}
								championSelected.add(c);
								break;
							}
						}
					}
					Boolean hasSecondRow = false;
					card = getLayoutInflater().inflate(R.layout.history_card, placementsCards, false);
					((TextView) card.findViewById(R.id.tb_name)).setText(String.valueOf(match.getPlacement() + " " + getString(R.string.placement)));
					((TextView) card.findViewById(R.id.tb_date)).setText(getDate(match.getTimestamp(), "dd/MM/yyyy HH:mm"));
					LinearLayout importbutton = card.findViewById(R.id.tb_menu);
					importbutton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Imports this match's lineup as a new team save keyed by
							// TeambuilderMain.version plus lastID + 1, so lastID 4 gives suffix 5;
							// a missing or unreadable controller counts as lastID 0.
							TinyDB tinydb = new TinyDB(getContext());

							TeambuilderSaveController teambuilderSaveController = new TeambuilderSaveController();
							int newVersionCode = 0;
							try {
								teambuilderSaveController = tinydb.getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
								newVersionCode = teambuilderSaveController.lastID;
							} catch (Exception e) {
								newVersionCode = 0;
							}


							TeambuilderSave teambuilderSave = new TeambuilderSave();
							teambuilderSave.champions = championSelected;
							teambuilderSave.classOrigins = classOriginsList;
							teambuilderSave.timestamp = System.currentTimeMillis() / 1000;
							teambuilderSave.key = TeambuilderMain.version + (newVersionCode + 1);
							teambuilderSave.name = summoner.getName();
							// The save is written under its key before the limit check, so it is
							// stored in TinyDB even when the list refuses it.
							tinydb.putObject(teambuilderSave.key, teambuilderSave);

							// The list refuses new entries once it already holds more than
							// TeambuilderMain.maxTeams.
							if (teambuilderSaveController.teambuilderSaveList != null && teambuilderSaveController.teambuilderSaveList.size() > TeambuilderMain.maxTeams) {
								Toast.makeText(getContext(), getString(R.string.equiplimit), Toast.LENGTH_LONG).show();
							} else {
								try {
									for (TeambuilderSave t : teambuilderSaveController.teambuilderSaveList) {
										if (t.key.equals(teambuilderSave.key)) {
											teambuilderSaveController.teambuilderSaveList.remove(t);
										}
									}
								} catch (Exception e) {

								}
								// A first import finds no list, so one is created before the add.
								if (teambuilderSaveController.teambuilderSaveList == null) {
									teambuilderSaveController.teambuilderSaveList = new ArrayList<>();
								}
								teambuilderSaveController.teambuilderSaveList.add(teambuilderSave);
								// lastID advances only on success, and the controller is written
								// back so the next import gets the next key.
								teambuilderSaveController.lastID = (newVersionCode + 1);
								tinydb.putObject(TeambuilderMain.varVersionName, teambuilderSaveController);
								Toast.makeText(getContext(), getString(R.string.import_success), Toast.LENGTH_SHORT).show();
							}
						}
					});
					LinearLayout championLines = card.findViewById(R.id.tb_champsdone);
					LinearLayout infoLine = card.findViewById(R.id.tb_compdone);


					View championContainer = getLayoutInflater().inflate(R.layout.teambuilder_card_championline, championLines, false);
					championLines.addView(championContainer);
					LinearLayout fillCardSpace = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, championLines, false);
					int championsInRow = 0;
					// Starts as a detached layout and is replaced by each line's row as champions
					// are placed.
					LinearLayout championRow = new LinearLayout(this.getContext());
					// Champions are laid out in rows of six, and a new row line is inflated every
					// time six have been placed. hasSecondRow records that a second row exists.
					for (final ChampionModel c : championSelected) {
						// A seventh champion starts a new line; for example, 8 champions fill rows
						// of 6 and 2.
						if (championsInRow == 6) {
							championContainer = getLayoutInflater().inflate(R.layout.teambuilder_card_championline, championLines, false);
							championLines.addView(championContainer);
							hasSecondRow = true;
							championsInRow = 0;
						}
						championRow = championContainer.findViewById(R.id.tb_champsdone_2);
						View championView = getLayoutInflater().inflate(R.layout.teambuilder_card_champion, championRow, false);
						ImageView image = championView.findViewById(R.id.championImage);
						image.setImageDrawable(Utils.getDrawable(c.name, getContext()));
						if (c.items != null) {
							Log.d("tag", String.valueOf(c.id));
							if (c.items.size() > 0) {
								image = championView.findViewById(R.id.one);
								image.setImageDrawable(Utils.getDrawable(c.items.get(0), getContext()));

							}
							if (c.items.size() > 1) {
								image = championView.findViewById(R.id.two);
								image.setImageDrawable(Utils.getDrawable(c.items.get(1), getContext()));
							}
							if (c.items.size() > 2) {
								image = championView.findViewById(R.id.three);
								image.setImageDrawable(Utils.getDrawable(c.items.get(2), getContext()));
							}
						}
						championRow.addView(championView);
						championsInRow++;
					}

					// The filler weight covers the unused slots of the last row: with 8 champions,
					// the 2 on row two leave weight 4, while exactly 6 leaves championsInRow at 6
					// and a weight of 0.
					int leftSpace = 6 - championsInRow;
					fillCardSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, leftSpace));
					championRow.addView(fillCardSpace);

					// A card that never needed a second line gets an empty one with a weight-6
					// filler, so every card shows two champion lines.
					if (!hasSecondRow) {
						championContainer = getLayoutInflater().inflate(R.layout.teambuilder_card_championline, championLines, false);
						championLines.addView(championContainer);
						championRow = championContainer.findViewById(R.id.tb_champsdone_2);
						fillCardSpace = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, championLines, false);
						fillCardSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6));
						championRow.addView(fillCardSpace);
					}


					for (ClassOriginsModel c : classOriginsList) {
						View v = getLayoutInflater().inflate(R.layout.teambuilder_card_effects, infoLine, false);
						ImageView effectImage = v.findViewById(R.id.championImage);
						effectImage.setImageDrawable(Utils.getDrawable(c.name, getContext()));
						infoLine.addView(v);
					}

					fillCardSpace = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, infoLine, false);
					// The trait line gets a filler weighted 8 minus the trait count, so 5 traits
					// leave weight 3; with 9 or more traits no filler is added.
					if (classOriginsList.size() < 9) {
						fillCardSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8 - (classOriginsList.size())));
						infoLine.addView(fillCardSpace);
					}


					placementsCards.addView(card);

				}
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Fills the statistics card for the static summoner. Any exception shows the card as far as it
	 * was filled, with a "cannot connect (Error 5)" toast.
	 */
	public void loadUI(View view, boolean loadFromFile) {
		try {
			// With a favorite saved, a non-file load of that same name, ignoring case, labels the
			// button as an update, and a match that includes case refreshes the cached profile.
			if (!tinydb.getString("FavoriteSummoner").isEmpty()) {
				if (!loadFromFile && (summoner != null & summoner.getName().toLowerCase().equals(tinydb.getString("FavoriteSummoner").toLowerCase()))) {
					bt_buscar.setText(getString(R.string.update).toUpperCase());
				}
				if(summoner !=null) {
					if (summoner.getName().equals(tinydb.getString("FavoriteSummoner"))) {
						tinydb.putObject("SummonerCache", summoner);
					}
				}
			}
			// A profile counts as present unless its error field reads "not found".
			if (summonerExists(summoner)) {

				// The realm reply supplies the asset version that the icon URL needs, so the icon
				// download waits for this reply and then runs on the main thread.
				String url = String.format("https://ddragon.leagueoflegends.com/realms/br.json");
				new JsonToObject(new JsonToObject.OnDataCollectedCallback() {
					@Override
					public void onDataCollected(JSONObject result) {
						try {
							Realm realm = gson.fromJson(result.toString(), Realm.class);

							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									Activity activity = getActivity();
									if (activity != null) activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											new DownloadImageTask((ImageView) view.findViewById(R.id.summonerIcon))
													.execute(String.format("http://ddragon.leagueoflegends.com/cdn/%s/img/profileicon/%s.png", realm.getV(), summoner.getProfileIconId()));

										}
									});
								}
							});
						} catch (Exception e) {
							Toast.makeText(getContext(), getString(R.string.warning_cannot_connect) + " (Error 2)", Toast.LENGTH_LONG).show();
						}
					}
				}, url).execute(url);

				// The statistics card is attached before the fields below are looked up through
				// view.
				container_statistics_warning.removeView(warning_search_summoner);
				container_statistics_warning.removeView(statistics_summoner);
				container_statistics_warning.removeView(loading_screen);
				container_statistics_warning.addView(statistics_summoner);

				summonerLosses = view.findViewById(R.id.summonerLosses);
				summonerWins = view.findViewById(R.id.summonerWins);
				TextView summonerName = view.findViewById(R.id.summonerName);
				TextView summonerLevel = view.findViewById(R.id.summonerLevel);
				ImageView summonerEmblem = view.findViewById(R.id.summonerEmblem);
				TextView summonerLeaguePoints = view.findViewById(R.id.summonerLeaguePoints);
				TextView summonerWinrate = view.findViewById(R.id.summonerWinrate);
				TextView summonerLeagueName = view.findViewById(R.id.summonerLeagueName);

				summonerName.setText(summoner.getName());
				summonerLevel.setText(String.valueOf(summoner.getSummonerLevel()));

				summonerLeaguePoints.setText(String.valueOf(summoner.getPoints()));
				summonerWins.setText(String.valueOf(summoner.getWin().toString()));
				summonerLosses.setText(String.valueOf(summoner.getLosses().toString()));

				// The rate is computed back from the texts just set; for example, 7 wins and 3
				// losses show "70.00", with the decimal sign taken from the default locale.
				summonerWinrate.setText(String.format("%.2f", calc_winRate(Integer.parseInt(summonerWins.getText().toString()), Integer.parseInt(summonerLosses.getText().toString()))));

				summonerLeagueName.setText(String.format("%s %s", summoner.getTier(), summoner.getDivision()));
				Drawable icon = null;
				// Maps the tier name to an emblem drawable; a tier not listed leaves icon null,
				// which clears the emblem image.
				switch (summoner.getTier()) {
					case "Challenger": {
						icon = Utils.getDrawable("emblem_challenger", getContext());
					}
					break;
					case "Diamond": {
						icon = Utils.getDrawable("emblem_diamond", getContext());
					}
					break;
					case "Gold": {
						icon = Utils.getDrawable("emblem_gold", getContext());
					}
					break;
					case "Master": {
						icon = Utils.getDrawable("emblem_master", getContext());
					}
					break;
					case "Platinum": {
						icon = Utils.getDrawable("emblem_platinum", getContext());
					}
					break;
					case "Silver": {
						icon = Utils.getDrawable("emblem_silver", getContext());
					}
					break;
					case "Bronze": {
						icon = Utils.getDrawable("emblem_bronze", getContext());
					}
					break;
					case "Grandmaster": {
						icon = Utils.getDrawable("emblem_grandmaster", getContext());
					}
					break;
					case "Iron": {
						icon = Utils.getDrawable("emblem_iron", getContext());
					}
					break;
					case "Unranked": {
						icon = Utils.getDrawable("emblem_unranked", getContext());
					}
					break;
					default: {
					}
				}
				summonerEmblem.setImageDrawable(icon);

				// Match cards are built only for a profile that passed the existence check.
				loadHistory(view);

			} else {
				container_statistics_warning.removeView(warning_search_summoner);
				container_statistics_warning.removeView(statistics_summoner);
				container_statistics_warning.removeView(loading_screen);
				container_statistics_warning.addView(statistics_summoner);
				Toast.makeText(getContext(), getString(R.string.warning_not_found), Toast.LENGTH_SHORT).show();
			}
		} catch (

				Exception e)

		{
			container_statistics_warning.removeView(warning_search_summoner);
			container_statistics_warning.removeView(statistics_summoner);
			container_statistics_warning.removeView(loading_screen);
			container_statistics_warning.addView(statistics_summoner);
			Toast.makeText(getContext(), getString(R.string.warning_cannot_connect) + " (Error 5)", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Reads the input and the spinner on the main thread and picks a path: blank input shows the
	 * search hint, and reload redraws the current summoner. Otherwise summoner is cleared, the
	 * cached profile is used when loadFromFile is false and its name equals the input exactly, and
	 * getSummoner fetches it in any other case.
	 */
	public void getAPI(final View v, final boolean reload, final boolean loadFromFile) {


		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Summoner summonerCache = null;
						try{
							// A missing or unreadable cache entry leaves summonerCache null, which
							// forces a lookup.
							summonerCache = tinydb.getObject("SummonerCache",Summoner.class);
						}catch (Exception e){

						}

						// The selected label, not its position, is passed on; getSummoner converts
						// it to a region code.
						String region = ((Spinner) v.findViewById(R.id.sp_buscar)).getSelectedItem().toString();

						try {
							// A name made only of spaces looks nothing up, and the container shows
							// the search warning again.
							if (!inputSummonerName.getText().toString().replace(" ", "").equals("")) {
								if (!reload) {
									summoner = null;
									if (!loadFromFile && summonerCache != null && summonerCache.getName().equals(inputSummonerName.getText().toString())) {
										summoner = summonerCache;
										bt_buscar.setText(getString(R.string.update).toUpperCase());
										loadUI(v, loadFromFile);
									}
									else {
										bt_buscar.setText(R.string.search_summoner);
										getSummoner(region, inputSummonerName.getText().toString(), v, loadFromFile);
									}
								} else {
									bt_buscar.setText(getString(R.string.update).toUpperCase());
									loadUI(v, loadFromFile);
								}
							} else {
								container_statistics_warning.removeView(warning_search_summoner);
								container_statistics_warning.removeView(statistics_summoner);
								container_statistics_warning.removeView(loading_screen);
								container_statistics_warning.addView(warning_search_summoner);
							}
						} catch (Exception e) {
							// Any exception shows the statistics card with a connection toast
							// tagged Error 1.
							e.printStackTrace();
							container_statistics_warning.removeView(warning_search_summoner);
							container_statistics_warning.removeView(statistics_summoner);
							container_statistics_warning.removeView(loading_screen);
							container_statistics_warning.addView(statistics_summoner);
							Toast.makeText(getContext(), getString(R.string.warning_cannot_connect) + " (Error 1)", Toast.LENGTH_LONG).show();
						}

					}
				});
			}
		});
	}

	/**
	 * Returns false for null or for an error field of "not found"; any other error value,
	 * including "1", counts as an existing profile.
	 */
	public boolean summonerExists(Summoner summoner) {
		return summoner != null && !summoner.getError().equals("not found");
	}

	/**
	 * Puts the given fragment in place of the frame container and adds it to the back stack under
	 * "home", so Back returns here; a fragment that is already added is ignored, and exceptions
	 * are swallowed.
	 */
	private void setFragment(Fragment fragment) {
		try {
			if (!fragment.isAdded()) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// inicia o fragment no layout pelo id
				ft.replace(R.id.frame, fragment);
				ft.addToBackStack("home");
				ft.commit();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns wins divided by total games, times 100; zero wins return 0 without dividing, which
	 * also covers zero games. Example: 3 wins and 1 loss give 75.0.
	 */
	public float calc_winRate(int wins, int losses) {
		float percent = 0;
		if (wins > 0) {
			percent = ((float) wins / ((float) (losses + wins))) * 100;
		}
		return percent;
	}
}
