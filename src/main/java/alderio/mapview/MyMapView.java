/*
 * Shows a bitmap map that can be panned and zoomed, with polyline segments and icon markers drawn
 * over it. Three coordinate spaces are used: raw bitmap pixels, "map" pixels (bitmap pixels times
 * display density, the units of mapWidth, mapHeight, centerX and centerY) and view pixels. The
 * state shared by the drawing and navigation methods is the center point (centerX, centerY) and
 * zoomLevel, the fraction of the view's size in map pixels that is visible. Setting a bitmap
 * recomputes the map size, recenters and refits the zoom limit. onSizeChanged does the same fit
 * once the view size is known.
 */
package alderio.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ZoomControls;

import com.garvetro.meeting.R;
import com.test.MapMarker;
import com.test.MapPoint;
import com.test.MapSegment;
import com.test.PoiMarker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MyMapView extends View {
	Bitmap bitmap;
	int mapWidth  = 0, mapHeight = 0;
	int viewWidth = 0, viewHeight = 0;
	Context context = null;
	ZoomControls zoomControls = null;
	
	int centerX = 0, centerY = 0;
	/**
	 * maxZoom is lowered by fitZoomToBitmap when the bitmap is smaller than the view; a larger
	 * zoomLevel shows more of the map.
	 */
	float maxZoom = 1.0f, minZoom = 0.1f;
	float zoomLevel = (float) 1.0;
	
	List<PoiMarker> markers = null;
	
	Rect viewRect = null, mapRect = new Rect();
	
	/**
	 * Half the marker's side, in dp; multiplied by density at draw time.
	 */
	int markerSize = 25;
	
	MapMarker currentMarker = null;
	/**
	 * Gates drawing of currentMarker, which is otherwise unused here.
	 */
	boolean hasCurrentMarker = false;
	List<MapSegment> segments;
	Paint paint;
	float density;
	
	
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewRect = new Rect();
		
		markers = new ArrayList<PoiMarker>();
		segments = new ArrayList<MapSegment>();
		
		paint = new Paint();
		
		density = this.context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {	
		// The source rectangle spans viewWidth*zoomLevel map pixels around the center. For
		// example, a 1000 px wide view at zoom 0.5 takes 500 map pixels, from centerX-250 to
		// centerX+250, then divided by density to give raw bitmap pixels.
		mapRect.left =   (int) ((centerX - (int) (viewWidth  * zoomLevel / 2)) / density);
		mapRect.right  = (int) ((centerX + (int) (viewWidth  * zoomLevel / 2)) / density);
		mapRect.top    = (int) ((centerY - (int) (viewHeight * zoomLevel / 2)) / density);
		mapRect.bottom = (int) ((centerY + (int) (viewHeight * zoomLevel / 2)) / density);
		
		Log.i("sdf", "Src(w:" + mapRect.width() + ",h:" + mapRect.height() + ") | " + "ViewR(w:" + viewRect.width() + ",h:" + viewRect.height() + ") " + "scale:" + zoomLevel);
		Log.d("sdf", mapRect.toString());
		
		canvas.drawBitmap(bitmap, mapRect, viewRect, paint);
		
		// Segments are drawn before markers, and the current marker last, so markers stay on top.
		if(segments != null) {
			drawSegments(canvas);
		}
		
		for (int i=0; i < markers.size(); i++)
		{
			Bitmap markerIcon = ((BitmapDrawable) this.getResources().getDrawable(markers.get(i).iconResId)).getBitmap();
			drawMarker(canvas, markers.get(i).x, markers.get(i).y, markerIcon);
		}
		
		if(hasCurrentMarker)
		{
			Bitmap markerIcon = ((BitmapDrawable) this.getResources().getDrawable(currentMarker.iconResId)).getBitmap();
			drawMarker(canvas, currentMarker.x, currentMarker.y, markerIcon);
		}
		
		super.onDraw(canvas);
	}
	
	/**
	 * Each segment's points are projected to view coordinates, joined by straight lines, closed if
	 * isClosed, and stroked with that segment's own Paint.
	 */
	public void drawSegments(Canvas canvas) {
		if(segments == null) {
			return ;
		}
		
		for (int i = 0; i < segments.size(); i++) {
			int pointNum = segments.get(i).points.size();
			
			// This returns from the whole method, so segments after an empty one are not drawn in
			// this pass.
			if(pointNum == 0) {
				return ;
			}
			
			MapPoint[] points = new MapPoint[pointNum]; 
			
			for (int j = 0; j < points.length; j++) {
				points[j] = segments.get(i).points.get(j);
				points[j] = toScreenPoint(points[j].x, points[j].y);
			}
			
			Path path = new Path();  
	        path.moveTo(points[0].x, points[0].y);  
	        
	        for(int j = 1; j < points.length; j++) {
	        	path.lineTo(points[j].x, points[j].y);
	        }
	        
	        if(segments.get(i).isClosed)
	        	path.close();  
	        
			canvas.drawPath(path, segments.get(i).paint);
		}
	}
	
	public void drawMarker(Canvas canvas, int x, int y, Bitmap icon)
	{
		// isInsideBitmap tests the coordinates against the density-scaled map size.
		if (!isInsideBitmap(x, y)) return;
		MapPoint sP = toScreenPoint(x, y);
		// Markers whose center falls outside the view are skipped.
		if(sP.x < 0 || sP.x > viewWidth || sP.y < 0 || sP.y > viewHeight) return;
		// For example, markerSize 25 at density 2 gives sS = 50, so the icon is scaled into a 100
		// px square centered on the point.
		int sS = (int) (markerSize * density);
		Rect r = new Rect();
		r.left   = sP.x - sS;
		r.top    = sP.y - sS;
		r.right  = sP.x + sS;
		r.bottom = sP.y + sS;
		canvas.drawBitmap(icon, null, r, new Paint());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth  = w;
		viewHeight = h;
		
		// viewRect is in local canvas coordinates, covering the whole view.
		viewRect.left   = 0;
		viewRect.right  = w;
		viewRect.top    = 0;
		viewRect.bottom = h;
		
		fitZoomToBitmap();
		this.invalidate();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void panBy(int x, int y) {
		// A view-pixel drag is scaled by zoomLevel into map pixels, and the center moves opposite
		// to the drag.
		int xmove = (int) (x * zoomLevel);
		int ymove = (int) (y * zoomLevel);
		
		int newCenterX = (centerX - xmove);
		int newCenterY = (centerY - ymove);
			
		// The center is clamped so the visible half-window stays on the map. For example, an 800
		// px wide view at zoom 0.5 gives hWidth = 200, so centerX stays within [200, mapWidth -
		// 200]. If the map is narrower than the window, the upper clamp runs last and wins.
		int hWidth  = (int) (viewWidth  / 2.0f * zoomLevel);
		int hHeight = (int) (viewHeight / 2.0f * zoomLevel);
			
		if(newCenterX < hWidth) newCenterX = hWidth;
	    if(newCenterY < hHeight) newCenterY = hHeight;
		if(newCenterX > mapWidth - hWidth) newCenterX = mapWidth - hWidth;
		if(newCenterY > mapHeight - hHeight) newCenterY = mapHeight - hHeight;
		
		centerX = newCenterX; 
		centerY = newCenterY;
			
		this.invalidate();
	}
	
	public MapPoint setCenterPoint(int x, int y) {
		int hWidth  = (int) (viewWidth  / 2.0f * zoomLevel);
		int hHeight = (int) (viewHeight / 2.0f * zoomLevel);
		
		if(x < hWidth) x = hWidth;
	    if(y < hHeight) y = hHeight;
		if(x > mapWidth - hWidth) x = mapWidth - hWidth;
		if(y > mapHeight - hHeight) y = mapHeight - hHeight;
		
		this.centerX = x;
		this.centerY = y;
		this.invalidate();
		
		return new MapPoint(x,y);
	}

	/**
	 * Steps by 1.0 above zoom 1.0 and by 0.1 otherwise, clamped at minZoom. panBy(1, 1) then
	 * re-clamps the center for the new window size and redraws.
	 */
	public void zoomOut() {
		if(zoomLevel == minZoom) return;
		
		zoomLevel = zoomLevel > 1.0f ? zoomLevel - 1.0f : zoomLevel - 0.1f;
		if(zoomLevel < minZoom) zoomLevel = minZoom;
		
		updateZoomControls();
		panBy(1, 1);
	}

	public void zoomIn() {
		if(zoomLevel == maxZoom) return;
		
		zoomLevel = zoomLevel > 1.0f ? zoomLevel + 1.0f : zoomLevel + 0.1f;
		if(zoomLevel > maxZoom) zoomLevel = maxZoom;
		
		updateZoomControls();
		panBy(1, 1);
	}
	
	private void updateZoomControls()
	{
		if(zoomControls != null)
		{
			zoomControls.setIsZoomOutEnabled(zoomLevel != maxZoom);
			// The zoom-in button calls zoomOut (see setZoomControls). It is disabled once the
			// smallest window is reached, and the zoom-out button once the largest is reached.
			zoomControls.setIsZoomInEnabled(zoomLevel == minZoom ? false : true);
		}
	}
	
	public void setCurrentZoomLevel(float cur) {
		if(cur < minZoom || cur > maxZoom) return;
		
		zoomLevel = cur;
		updateZoomControls();
		panBy(1, 1);
	}
	
	@SuppressLint("Override")
	@Override
	public ViewOverlay getOverlay()
	{
		return super.getOverlay();
	}

	public List<MapSegment> getSegments() {
		return segments;
	}
	
	public void setBitmap(int resId) {
		loadBitmap(resId);
		// Resets the center to the middle of the newly loaded map.
		this.getCenterPoint();
		fitZoomToBitmap();
	}
	
	public void setBitmap(Bitmap bitmap) {
		if(bitmap == null) {
			setBitmap(R.drawable.bg_blick);
		} else {
			applyBitmap(bitmap);
			getCenterPoint();
			fitZoomToBitmap();
			// The clamps in setCenterPoint turn (0, 1) into the smallest allowed center, so the
			// view starts at the map's top-left corner.
			setCenterPoint(0, 1);
		}
	}
	
	private void loadBitmap(int resId) {
		if (bitmap != null) {
		    new SoftReference<Bitmap>(bitmap);
		    bitmap = null;
		}
		
		bitmap = ((BitmapDrawable) this.getResources().getDrawable(resId)).getBitmap();
		mapWidth  = (int) (bitmap.getWidth() * density);
		mapHeight = (int) (bitmap.getHeight() * density);
	}
	private void applyBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
		    new SoftReference<Bitmap>(this.bitmap);
		    this.bitmap = null;
		}
		
		this.bitmap = bitmap;
		this.mapWidth  = (int) (this.bitmap.getWidth() * density);
		this.mapHeight = (int) (this.bitmap.getHeight() * density);
	}
	
	/**
	 * Compares raw bitmap pixels with view pixels, and keeps maxZoom as it is when the bitmap
	 * exceeds the view in both directions.
	 */
	private void fitZoomToBitmap() {
		if(bitmap == null) return;
		if(bitmap.getWidth() > viewWidth  && bitmap.getHeight() > viewHeight) return;
		
		// Takes the largest step whose window fits the bitmap. For example, a 1000x800 view on a
		// 650x900 bitmap fails at 1.0 through 0.7 and settles on about 0.6 (600x480). If no step
		// fits, nothing changes.
		for(float z = 1.0f; z > 0.1f; z -= 0.1f) {
			float vWidth  = viewWidth * z;
			float vHeight = viewHeight * z;
			
			if(vWidth <= bitmap.getWidth() && vHeight <= bitmap.getHeight()) {
				maxZoom = z;
				zoomLevel = maxZoom;
				
				updateZoomControls();
				break;
			}
		}
	}

	public float getCurrentZoomLevel() {
		return zoomLevel;
	}

	public void setZoomControls(ZoomControls zoomControls) {
		if(zoomControls == null) return;
		
		this.zoomControls = zoomControls;
		// Zooming in lowers zoomLevel, shrinking the source window so the map is magnified; hence
		// the crossed calls.
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zoomOut();
			}
		});
		
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zoomIn();
			}
		});
	}
	
	void getCenterPoint() {
		this.centerX = mapWidth / 2;
		this.centerY = mapHeight / 2;
	}
	
	public boolean isInsideBitmap(int x, int y) {
		return (x >= 0 && x <= mapWidth && y >= 0 && y <= mapHeight);
	}
	
	// Converts a bitmap coordinate to a view coordinate using density, center and zoom.
	private MapPoint toScreenPoint(int x, int y) {
		MapPoint result = new MapPoint();;
		result.x = (int) (x * density);
		result.y = (int) (y * density);
		result.x = (int) ((result.x- (centerX - (int) (viewWidth  / 2.0f * zoomLevel))) / zoomLevel);
		result.y = (int) ((result.y - (centerY - (int) (viewHeight / 2.0f * zoomLevel))) / zoomLevel);
		return result;
	}
}
