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

	public TNTView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.context = paramContext;
		initRendering();
	}

	/**
	 * The callback is registered and the render thread is built here, but the thread starts only
	 * in surfaceCreated.
	 */
	private void initRendering() {
		SurfaceHolder localSurfaceHolder = getHolder();
		localSurfaceHolder.addCallback(this);
		this.renderer = new GameEngine();
		this.renderer.init(this, this.context.getResources());
		this.renderThread = new RenderThread(localSurfaceHolder, this.renderer);
		setFocusable(true);
	}

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1,
			int paramInt2, int paramInt3) {
		synchronized (paramSurfaceHolder) {
			// The renderer takes height first and then width, the reverse of the callback's
			// argument order.
			this.renderer.resize(paramInt3, paramInt2);
		}
	}

	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		// A Java thread cannot be started twice. Once surfaceDestroyed has marked the thread 2 and
		// joined it, a new one is built for the new surface.
		if (this.renderThread.running == 2) {
			paramSurfaceHolder = getHolder();
			this.renderThread = new RenderThread(paramSurfaceHolder,
					this.renderer);
		}
		this.renderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		this.renderThread.running = 2;
		// Blocks until the render thread ends, so the surface is released only after the thread is
		// done. An interrupt is ignored.
		try {
			this.renderThread.join();
			return;
		} catch (Exception localException) {
		}
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		// Accepts every non-null drawable as one this view draws.
		boolean bRet = (who != null);
		return bRet;
	}
}
