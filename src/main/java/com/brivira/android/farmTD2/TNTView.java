/*
 * SurfaceView that owns a GameEngine and a RenderThread that draws it onto this view's surface
 * holder. The engine is created and initialised once per view. The thread starts when the surface
 * is created; on destruction it is flagged with running = 2 and joined. A Java thread cannot be
 * restarted, so surfaceCreated builds a fresh RenderThread around the same engine when the old one
 * was stopped.
 */
package com.brivira.android.farmTD2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TNTView extends SurfaceView implements SurfaceHolder.Callback {
	protected RenderThread renderThread;
	public GameEngine renderer;
	Context context;

	public TNTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initRendering();
	}

	public TNTView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initRendering();
	}

	private void initRendering() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.renderer = new GameEngine();
		this.renderer.init(this, this.context.getResources());
		this.renderThread = new RenderThread(holder, this.renderer);
		setFocusable(true);
	}

	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		synchronized (holder) {
			// resize receives the height first and the width second.
			this.renderer.resize(height, width);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (this.renderThread.running == 2) {
			holder = getHolder();
			this.renderThread = new RenderThread(holder,
					this.renderer);
		}
		this.renderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.renderThread.running = 2;
		try {
			this.renderThread.join();
			return;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		return who != null;
	}
}
