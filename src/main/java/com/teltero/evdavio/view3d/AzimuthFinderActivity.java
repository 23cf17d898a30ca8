/*
 * Map screen that lets the user pick a reference location and shows the compass bearing from the
 * user's position to it. onCreate opens the shared preferences, draws the observer indicator
 * bitmap and may show a one-time instruction dialog. restoreSavedLocation runs only once both the
 * map and that bitmap exist, which is why onCreate and setupMap both call it. showOverlay stores
 * each chosen location under the same "ref_loc_*" keys that readReferenceLocation and
 * restoreSavedLocation read back. moveCamera frames either the user alone or the user and the
 * marker together.
 */
package com.teltero.evdavio.view3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import astro.SunCalc;

import butterknife.ButterKnife;

import com.teltero.evdavio.R;
import com.teltero.evdavio.map.ObserverMark;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.map.MapActivity;

import java.util.List;
import java.util.Objects;

/**
 * An implementation of {@code MapActivity} for the Azimuth Finder.
 * Annotates a straight line between the reference location and a location set
 * by the user via a dragable Marker.
 *
 */
public class AzimuthFinderActivity extends MapActivity
{
  /**
   * Preferences holding the reference location and the instruction flag.
   */
  public SharedPreferences prefs;
  /**
   * An Azimuth indicator image for Google Maps.
   */
  public Bitmap indicatorBitmap;

  // Reads the saved reference location, or null if none is stored
  public static model.LocationItem readReferenceLocation(Context context)
  {
    // Same preferences file that onCreate opens, so the values written by showOverlay are read
    // back here.
    SharedPreferences prefs =
        context.getSharedPreferences ("EvdaVioPrefs", Context.MODE_PRIVATE);
    
    // All three keys are needed; if any is missing the method returns null rather than a
    // half-filled item.
    if (!(prefs.contains ("ref_loc_latitude") &&
          prefs.contains ("ref_loc_longitude") &&
          prefs.contains ("ref_loc_name")))
      return null;

    model.LocationItem ref = new model.LocationItem ();
    // Values are stored as floats, which keep about seven significant digits, so a latitude of
    // 48.1234567 comes back near 48.12346.
    ref.latitude = prefs.getFloat ("ref_loc_latitude", 0.0f);
    ref.longitude = prefs.getFloat ("ref_loc_longitude", 0.0f);
    ref.name = prefs.getString ("ref_loc_name", "");
    return ref;
    
  } // readReferenceLocation
  
  @Override
  public final void setupMap ()
  {
    // Second of the two callers; whichever of onCreate and this runs last finds both map and
    // indicatorBitmap set.
    restoreSavedLocation();
  } // setupMap
  
  @Override
  public final void setupViews ()
  {
    setContentView (R.layout.map);
  } // setupViews
  
  @Override
  public final void showOverlay (MarkerOptions markerOptions, boolean onlyUpdateSnippet, String name_, boolean focusMapOn, boolean editLocation)
  {
    // Nothing is drawn or saved until the map exists.
    if (map == null)
      return;
    
    String name = name_;
    // Without a given name the title falls back to the formatted coordinates, for example "48.1,
    // 11.5".
    if (name == null)
    {
      double lat = markerLocation.latitude;
      double lng = markerLocation.longitude;
      name = coordinateFormat.format (lat)+", "+coordinateFormat.format (lng);
    }
    markerOptions.title = name;
    
    // apply() writes asynchronously, so the stored location is replaced on every overlay update.
    prefs.edit ()
    .putFloat ("ref_loc_latitude", (float)(markerLocation.latitude))
    .putFloat ("ref_loc_longitude", (float)(markerLocation.longitude))
    .putString ("ref_loc_name", name)
    .apply ();
        
    
    // For setting the marker text:
    float results[] = new float[3];
    // results[0] receives the distance in metres and results[1] the initial bearing in degrees
    // from the user's position to the marker.
    Location.distanceBetween (pointerLocation.latitude, pointerLocation.longitude,
        markerLocation.latitude, markerLocation.longitude, results);
    
    double bearing = SunCalc.mod (results[1], 360.0);
    
    // The cast truncates toward zero, so a bearing of 271.9 is shown as 271.
    int bearingInt = (int)bearing;
    String dir = View3DOverlayView.compassPoint (bearingInt);
    markerOptions.snippet = getString (R.string.azimuth_finder_snippet, bearingInt, dir);
    
    // Draw a line between current and saved location:
    PolylineOptions polylineOptions = new PolylineOptions ();
    // The polyline gets exactly two points, the user's position first and the marker second.
    List points = polylineOptions.points;
    Objects.requireNonNull (points, "point must not be null.");
    points.add (new LatLng (pointerLocation.latitude, pointerLocation.longitude));
    Objects.requireNonNull (points, "point must not be null.");
    points.add (new LatLng (markerLocation.latitude, markerLocation.longitude));
    polylineOptions.color = 0xffffff00;
    // Geodesic drawing follows the great-circle path that matches the bearing computed above.
    polylineOptions.geodesic = true;
    
    map.addPolyline (polylineOptions);
    
    addIndicatorMarker ();
    
    map.addMarker (markerOptions).showInfoWindow();
    
    // When the location is being edited, the camera is left where the user put it.
    if (!editLocation)
      moveCamera (true);
  } // showOverlay
  
  @Override
  public final void onMapLoaded ()
  {
    moveCamera (true);
  }
  
  @Override
  public final void onLocationUpdated (boolean firstInit)
  {
    moveCamera (true);
  }
  
  /**
   * Called from both onCreate and setupMap. It returns early until both the map and the
   * indicator bitmap exist.
   */
  public final void restoreSavedLocation()
  {
    // Both are needed: the map to draw on and the bitmap for addIndicatorMarker, which throws if
    // the bitmap is null.
    if (map == null || indicatorBitmap == null)
      return;

    double lat = prefs.getFloat ("ref_loc_latitude", 0.0f);
    double lng = prefs.getFloat ("ref_loc_longitude", 0.0f);
    
    // 0.0 is the default for both missing keys, so an exact (0, 0) point counts as no saved
    // location.
    if (lat == 0.0 && lng == 0.0)
    {
      markerLocation = null;
      
      // Zooms to three levels below the map's maximum, centred on the user.
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng (pointerLocation.latitude, pointerLocation.longitude), map.getMaxZoomLevel() - 3.0f);
      map.moveCamera (cameraUpdate);
    }
    else
      searchLocation (new LatLng (lat, lng), false, true);

    // Called on both paths, so the user's indicator is drawn whether or not a saved location
    // exists.
    addIndicatorMarker();
    moveCamera (false);
  } // restoreSavedLocation
  
  /**
   * Adds an image of an Azimuth indicator at the current user location.
   * The image is anchored at (.5,.5), thus the mid of the image is directly
   * over the user position.
   */
  public final void addIndicatorMarker()
  {
    // Builds a non-draggable marker with the observer bitmap centred on the user's position.
    MarkerOptions markerOptions = new MarkerOptions ();
    Bitmap bitmap = indicatorBitmap;
    // Throws NullPointerException with this message if onCreate has not yet built the bitmap.
    Objects.requireNonNull (bitmap, "image must not be null");
    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap (bitmap);
    markerOptions.icon = icon;
    markerOptions.anchorU = 0.5f;
    markerOptions.anchorV = 0.5f;
    markerOptions.position = new LatLng (pointerLocation.latitude, pointerLocation.longitude);
    markerOptions.draggable = false;
    map.addMarker (markerOptions);
  } // addIndicatorMarker
  
  /**
   * Adjusts the camera of the map view so it shows all relevant markers (user
   * location and saved location).
   */
  public final void moveCamera(boolean animate)
  {
    if (map == null)
      return;
    
    CameraUpdate cameraUpdate;
    // A zoomLevel of -1 means no level has been chosen, and the zoom then falls back to max minus
    // three.
    if (markerLocation == null)
      cameraUpdate = CameraUpdateFactory.newLatLngZoom
      (new LatLng (pointerLocation.latitude, pointerLocation.longitude),
                   zoomLevel == -1.0f ? map.getMaxZoomLevel() - 3.0f : zoomLevel);
    else
    {
      LatLngBounds.Builder builder = new LatLngBounds.Builder ();
      // These are the builder's empty bounds, so the first include() replaces them; a west value
      // that is still NaN means no point was added.
      builder.south = Double.POSITIVE_INFINITY;
      builder.north = Double.NEGATIVE_INFINITY;
      builder.west = Double.NaN;
      builder.east = Double.NaN;
      
      builder.include (new LatLng (pointerLocation.latitude, pointerLocation.longitude));
      builder.include (new LatLng (markerLocation.latitude, markerLocation.longitude));
      
      // Cannot happen after the two include calls above, but the check keeps the bounds from being
      // built from NaN longitudes.
      if (Double.isNaN (builder.west))
        throw new IllegalStateException ("no included points");
      LatLngBounds bounds = new LatLngBounds (new LatLng (builder.south, builder.west),
          new LatLng (builder.north, builder.east));
      // Example: at density 2.0 on a 1080 x 1920 screen, width is 1080, height is 1920 - 200 =
      // 1720 and padding is 200 px.
      float dp = getResources ().getDisplayMetrics ().density;
      int width = (int)(getResources ().getDisplayMetrics ().widthPixels);
      int height = (int)(getResources ().getDisplayMetrics ().heightPixels - 100 * dp);
      int padding = (int)(100 * dp);
      cameraUpdate = CameraUpdateFactory.newLatLngBounds (bounds, width, height, padding);
    }
    
    // Location callbacks animate, while restoreSavedLocation jumps straight to the new view.
    if (animate)
    {
      map.animateCamera (cameraUpdate);
      return;
    }
    map.moveCamera (cameraUpdate);
  } // moveCamera
  
  @Override
  public final void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    
    // Must be set before restoreSavedLocation and showOverlay, which both read or write it.
    prefs = getSharedPreferences ("EvdaVioPrefs", MODE_PRIVATE);
    
    // The indicator is 40 dp square; at density 2.75 that is 110 px, and the origin moves to (55,
    // 55) so the observer mark is drawn around the centre.
    int size = (int)(40 * getResources ().getDisplayMetrics ().density);
    Bitmap bm = Bitmap.createBitmap (size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas (bm);
    // Integer division happens first, so an odd size such as 111 puts the origin at 55, half a
    // pixel off centre.
    float scale = size / 2;
    canvas.translate (scale, scale);
    float px = getResources ().getDisplayMetrics ().density;
    Paint paint = new Paint (Paint.ANTI_ALIAS_FLAG);
    paint.setStyle (Paint.Style.STROKE);
    ObserverMark.draw(px, canvas, paint);
    
    // Assigned before the restoreSavedLocation call at the end of onCreate, which returns early
    // while this is null.
    indicatorBitmap = bm;
    
    // Check for instruction alert
    boolean showInstructions = prefs.getBoolean ("azimuth_finder_show_instruction", true);
    // The flag defaults to true, so the dialog shows until the "don't show again" box writes
    // false.
    if (showInstructions)
    {
      AlertDialog.Builder builder =
          new AlertDialog.Builder (this, R.style.alertdialog);
      builder.setCancelable (false);
      
      builder.setTitle (R.string.azimuth_finder_title);
      builder.setIcon (R.drawable.compass);
      
      Context themedContext = new ContextThemeWrapper (this, R.style.alertdialog);
      AzimuthFinderInstructionDialogView layout =
          new AzimuthFinderInstructionDialogView (themedContext);
      // prefs must be set before the checkbox is touched, because its change handler writes
      // through this field.
      SharedPreferences dialogPrefs = layout.prefs =
          themedContext.getSharedPreferences ("EvdaVioPrefs", Context.MODE_PRIVATE);
      LayoutInflater.from (themedContext).inflate (R.layout.instruction_dialog, layout);
      // Fills layout.text and layout.dontShowAgainOption; the next two lines would dereference
      // null without it.
      ButterKnife.bind (layout);
      layout.text.setText (R.string.message_azimuth_finder_instruction);
      // The dialog only appears while the flag is true, so the box starts unchecked.
      layout.dontShowAgainOption.setChecked (!dialogPrefs.getBoolean ("azimuth_finder_show_instruction", true));
      builder.setView (layout);
      
      // A null listener means OK only dismisses the dialog; the flag is saved by the checkbox
      // handler.
      builder.setPositiveButton (android.R.string.ok, null);
      
      builder.show();
    }
    
    // Runs last so that prefs and indicatorBitmap are already set.
    restoreSavedLocation();
  } // onCreate
  
  @Override
  public final boolean onCreateOptionsMenu (Menu menu)
  {
    super.onCreateOptionsMenu (menu);
    
    // Relies on the superclass menu containing both items; findItem returns null otherwise.
    menu.findItem (R.id.action_markerLocation).setVisible (false);
    menu.findItem (R.id.action_street_view).setVisible (false);
    
    return true;
  } // onCreateOptionsMenu
  
  @Override
  public final void onDestroy()
  {
    // The bitmap is recycled before super.onDestroy, so it must not be drawn again after this
    // point.
    if (indicatorBitmap != null)
      indicatorBitmap.recycle();
    
    super.onDestroy();
  } // onDestroy
  
  @Override
  public final boolean onOptionsItemSelected (MenuItem item)
  {
    // The action bar's home button behaves like the back button.
    if (item.getItemId () == android.R.id.home)
    {
      onBackPressed ();
      return true;
    }
    else
      return super.onOptionsItemSelected (item);
  }
  
} // class AzimuthFinderActivity
