/*
 * Samples device-wide traffic on the main thread: onAttachedToWindow sets the byte baseline and
 * posts mSampler, which stores each second's byte delta with the type set then, reposts itself,
 * and redraws until onDetachedFromWindow removes it. At most 60 samples are kept, oldest first in
 * mSamples. onDraw scales every bar against the largest sample and prints the newest one as a
 * rate.
 */
package com.pelbenor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Shows the device's traffic rate as bars, one sample a second while the view is attached. Each
 * sample is tagged with the internet type set last; setInternetType may be called from any thread.
 */
public final class BandwidthView extends View {

	public enum BandwidthSampleType {
		VPN_ON,
		VPN_OFF
	}

	private static final long SAMPLE_PERIOD_MS = 1000;
	/**
	 * Also splits the width into 60 bar slots, so fewer samples fill only the right-hand part of
	 * the view.
	 */
	private static final int MAX_SAMPLES = 60;

	private static final class Sample {
		final long bytes;
		final BandwidthSampleType type;

		Sample(long bytes, BandwidthSampleType type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	private final ArrayDeque<Sample> mSamples = new ArrayDeque<Sample>();
	private final Paint mVpnOnPaint = new Paint();
	private final Paint mVpnOffPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Volatile because the sampler reads it on the main thread while setInternetType may write it
	 * from elsewhere.
	 */
	private volatile BandwidthSampleType mType = BandwidthSampleType.VPN_OFF;
	private long mLastTotalBytes;

	private final Runnable mSampler = new Runnable() {
		@Override
		public void run() {
			long total = totalBytes();
			// A total lower than the last one gives a 0 sample rather than a negative bar.
			mSamples.addLast(new Sample(Math.max(0, total - mLastTotalBytes), mType));
			if (mSamples.size() > MAX_SAMPLES) {
				mSamples.removeFirst();
			}
			mLastTotalBytes = total;
			invalidate();
			// Reposts itself every time; only removeCallbacks in onDetachedFromWindow ends the
			// loop.
			postDelayed(this, SAMPLE_PERIOD_MS);
		}
	};

	public BandwidthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVpnOnPaint.setColor(0xFF42B0E3);
		mVpnOffPaint.setColor(0xFFCACACD);
		mTextPaint.setColor(0xFF333333);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setInternetType(BandwidthSampleType type) {
		mType = type;
	}

	// TrafficStats answers UNSUPPORTED (-1) where it has no counters; that counts as no traffic.
	private static long totalBytes() {
		return Math.max(0, TrafficStats.getTotalRxBytes()) + Math.max(0, TrafficStats.getTotalTxBytes());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The baseline is taken on attach so the first sample counts only traffic since then, not
		// since the counters started.
		mLastTotalBytes = totalBytes();
		postDelayed(mSampler, SAMPLE_PERIOD_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSampler);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSamples.isEmpty()) {
			return;
		}
		// Starting at 1 keeps the division below defined when every sample is 0; such bars get
		// zero height.
		long max = 1;
		for (Sample sample : mSamples) {
			max = Math.max(max, sample.bytes);
		}
		float bar_width = (float) getWidth() / MAX_SAMPLES;
		// Bars are right-aligned: a width of 600 gives 10 px slots, and 2 samples start at 580.
		float left = getWidth() - mSamples.size() * bar_width;
		int height = getHeight();
		for (Sample sample : mSamples) {
			Paint paint = (sample.type == BandwidthSampleType.VPN_ON) ? mVpnOnPaint : mVpnOffPaint;
			// The bar top is height minus its share of the tallest sample: with a height of 100,
			// 2048 of 2048 bytes gives 0 and 1024 gives 50.
			canvas.drawRect(left, height - (float) height * sample.bytes / max, left + bar_width, height, paint);
			left += bar_width;
		}
		// Only the newest sample is shown; with a one-second period it is bytes per second, so
		// 1024 gives "1.0 KB/s".
		String rate = String.format("%.1f KB/s", mSamples.peekLast().bytes / 1024f);
		canvas.drawText(rate, 0, mTextPaint.getTextSize(), mTextPaint);
	}
}
