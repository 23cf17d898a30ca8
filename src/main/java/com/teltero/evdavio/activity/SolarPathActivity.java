package com.teltero.evdavio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.teltero.evdavio.R;
import com.teltero.evdavio.adapter.PathAdapter;
import com.teltero.evdavio.data.SunCache;
import com.teltero.evdavio.model.Observer;
import com.teltero.evdavio.model.SolarPosition;
import com.teltero.evdavio.model.SunData;
import com.teltero.evdavio.model.SunInfo;
import com.teltero.evdavio.model.location.LocationItem;
import com.teltero.evdavio.provider.DateFormats;
import com.teltero.evdavio.util.FormatUtils;
import com.teltero.evdavio.util.MathUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Displays the solar path for the current day.
 */
public class SolarPathActivity extends BaseActivity {

	PathAdapter adapter;

	SunData sunData;
	LocationItem locationItem;
	Date selectedDate;
	/**
	 * Filled once by loadPath with 96 points; buildCsv and the adapter both read this list.
	 */
	ArrayList<SolarPoint> points = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.solar_path);
		
		// Same restore pattern as the date screen: restored values are written back into SunCache.
		if (savedInstanceState == null) {
		    sunData = SunCache.getInstance().getSunData();
		    locationItem = SunCache.getInstance().getLocationItem();
		    selectedDate = SunCache.getInstance().getSelectedDate();
		} else {
		    sunData = (SunData) savedInstanceState.getSerializable("sun_data");
		    locationItem = (LocationItem) savedInstanceState.getSerializable("location_item");
		    selectedDate = (Date) savedInstanceState.getSerializable("selected_date");

		    SunCache.getInstance().setSunData(sunData);
		    SunCache.getInstance().setLocationAndDate(locationItem, selectedDate);
		}
		loadPath();
	}

    /**
     * Save the state of the Activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sun_data", sunData);
        outState.putSerializable("location_item", locationItem);
        outState.putSerializable("selected_date", selectedDate);
    }

    private void loadPath() {
		SunInfo sunInfo = sunData.getSunInfo();
		Observer obs = new Observer();
		obs.setLongitude(sunInfo.getObserver().getLongitude());
		obs.setLatitude(sunInfo.getObserver().getLatitude());
		
		// Increment by 15 minutes, which is 1/4 hour
		double offset = MathUtils.toRadians(sunInfo.getObserver().getOffset());
		// 96 samples from 0:00 to 23:45; 0.25 is exact in binary, so the bound below 24 stops the
		// loop after 23.75.
		for (double ct = 0; ct < 23.999; ct += 0.25) {
			// The hour angle grows 15 degrees per hour from noon, e.g. ct = 15 gives (15 - 12) *
			// 15 = 45 degrees.
			SolarPosition pos = MathUtils.calculatePosition(obs, MathUtils.toRadians(-offset + (ct - 12) * 15) + obs.getLongitude(), sunInfo.getAtmosphere().getPressure());
			// Hours become minutes from midnight, e.g. 6.25 gives 375.
			points.add(new SolarPoint((int)(ct*60), pos.getAzimuth(), pos.getElevation()));
		}

        ListView listView = (ListView) findViewById(R.id.lst_solarPath);
        adapter = new PathAdapter(this, points);
        listView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share_clipboard:
			share(true);
			return true;
		case R.id.action_share_email:
			share(false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Add menu items to the action bar.
	 * 
	 * @param menu the menu to modify.
	 * @return true to display it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	private void share(final boolean inClipboard) {

		// The dialog can be cancelled, but cancelling is only checked on the file path, before the
		// header is built and before saving.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
		Thread thread = new Thread() {
			boolean canceled = false;

			@Override
			public void run() {
				try {
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							canceled = true;
						}
					});

					String solarPathTableTitle = getString(R.string.title_solarpath);
					// Quoted CSV is built for files; the clipboard gets the unquoted form with ",
					// " separators.
					String solarPathCsv = buildCsv(!inClipboard);

					if (inClipboard)
						DateFormats.shareText(SolarPathActivity.this, solarPathTableTitle, solarPathCsv);

					else {
						if (canceled)
							return;

						String header = DateFormats.buildHeader(SolarPathActivity.this, locationItem, sunData.getDate(), solarPathTableTitle);
						if (canceled)
							return;

						// '/' in the title would act as a path separator in the file name, so it
						// is replaced.
						DateFormats.saveFile(SolarPathActivity.this, solarPathTableTitle, header, solarPathCsv, solarPathTableTitle.replace('/', '_'), ".csv");
					}
				} finally {
					// The dialog is dismissed on every exit, including the early returns after
					// cancelling.
					progressDialog.dismiss();
				}
			}
		};
		thread.start();
	}

    public class SolarPoint
    {
    	public int minutes;
    	public double azimuth;
    	public double elevation;

    	public SolarPoint(int minutes, double azimuth, double elevation) {
    		this.minutes = minutes;
    		this.azimuth = azimuth;
    		this.elevation = elevation;
    	}
    }
    
	/**
	 * With quoting, single-value lines are padded with ",," so every row has three columns. Date
	 * and time values are quoted because they may contain commas.
	 */
	private String buildCsv(boolean quoting) {
		StringBuilder content = new StringBuilder();
		content.append(getString(R.string.app_name));
		try {
	        // If the version lookup fails, the line is written without a version.
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        content.append(" v"+pInfo.versionName);
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");

	    content.append(getString(R.string.title_solarpath));
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");
	    
		// Day and month names are always in English and follow the location's time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone(locationItem.getTimeZoneId()));
	    if (quoting)
	    	content.append('\"');
	    content.append(dateFormat.format(sunData.getDate()));
	    if (quoting)
	    	content.append('\"');
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");
	    
	    content.append(FormatUtils.formatLatitude(locationItem.getLatitude()));
	    content.append(" ");
	    content.append(FormatUtils.formatLongitude(locationItem.getLongitude()));
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");

	    // Titles
	    content.append(getString(R.string.solarPath_time));
	    content.append(quoting ? "," : ", ");
	    content.append(getString(R.string.solarPath_azimuth));
	    content.append(quoting ? "," : ", ");
	    content.append(getString(R.string.solarPath_elevation));
	    content.append("\n");

	    DecimalFormat df = new DecimalFormat("#.##");
		for (SolarPoint pt : points) {
    	    if (quoting)
    	    	content.append('\"');
			// Each row's time is baseTime plus minutes in milliseconds, e.g. 375 minutes adds
			// 22,500,000 ms. This relies on adapter already being set by loadPath.
			content.append(adapter.timeFormat.format(adapter.baseTime + (pt.minutes*60000L)));
    	    if (quoting)
    	    	content.append('\"');

    	    content.append(quoting ? "," : ", ");
		    content.append(df.format(pt.azimuth));
		    content.append(quoting ? "," : ", ");
		    content.append(df.format(pt.elevation));
		    content.append("\n");
		}

	    return content.toString();
	}
}
