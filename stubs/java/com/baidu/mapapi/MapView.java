// Stand-in for the Baidu map (v1) SDK's MapView, a renderer: a plain view that shows a plain background, the
// centre's coordinates and zoom, and the markers' titles. A tap taps the first marker of each marker layer.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	GeoPoint center;
	int zoom;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Overlay o : overlays)
					if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).items.size() > 0)
						((ItemizedOverlay<?>) o).onTap(0);
			}
		});
	}

	public void setTraffic(boolean on) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = paint.getTextSize(), y = 2 * x;
		canvas.drawText((center == null ? "-" : center.toString()) + "  (zoom " + zoom + ")", x, y, paint);
		for (Overlay o : overlays)
			if (o instanceof ItemizedOverlay)
				for (OverlayItem item : ((ItemizedOverlay<?>) o).items)
					canvas.drawText("● " + item.getTitle() + "  " + item.point, x, y += 1.5f * x, paint);
	}
}
