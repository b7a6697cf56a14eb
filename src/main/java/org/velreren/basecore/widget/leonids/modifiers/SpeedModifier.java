/*
 * Scales each particle's base speed over a time window: zero before the window, full speed after
 * it, and an eased fraction inside it. The constructor picks the easing curves once, so every
 * particle passed to the same instance shares them. apply is then called for each particle with
 * the elapsed time.
 */
package org.velreren.basecore.widget.leonids.modifiers;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * 粒子运动速度处理器
 *
 */
public class SpeedModifier implements ParticleModifier {

	public Interpolator xInterpolator;
	public Interpolator yInterpolator;

	public Random random = new Random();
	private long mStartTime;
	private long mEndTime;
	private long mDuration;

	/**
	 * @param accelerated 是否使用加速/减速插值
	 * @param startTime
	 * @param endTime
	 */
	public SpeedModifier(boolean accelerated, long startTime, long endTime) {
		if(!accelerated) {
			xInterpolator = new LinearInterpolator();
			yInterpolator = new LinearInterpolator();
		} else {//随机选择一个方向加速、另一个方向减速
			// With acceleration on, a coin flip at construction makes one axis ease in while the
			// other eases out, so the particle's path curves instead of running straight.
			if(random.nextBoolean()) {
				xInterpolator = new AccelerateInterpolator();
				yInterpolator = new DecelerateInterpolator();
			} else {
				xInterpolator = new DecelerateInterpolator();
				yInterpolator = new AccelerateInterpolator();
			}
		}
		mStartTime = startTime;
		mEndTime = endTime;
		// The window length is cached here so apply only has to divide by it.
		mDuration = mEndTime - mStartTime;
	}

	//根据时间给每个粒子设置移动速度
	@Override
	public void apply(Particle particle, long miliseconds) {
		if(miliseconds < mStartTime) {
			particle.realSpeedX = 0;
			particle.realSpeedY = 0;
		} else {
			if(miliseconds > mEndTime) {
				particle.realSpeedX = particle.mSpeedX;
				particle.realSpeedY = particle.mSpeedY;
			} else {//根据插补器对移动过程进行非线性插值
				// Example: a window of 100 to 600 ms at 350 ms gives a fraction of 0.5. Linear
				// easing yields half of mSpeedX, the default accelerate curve (t squared) yields
				// 0.25 of it, and the default decelerate curve yields 0.75.
				particle.realSpeedX = particle.mSpeedX * xInterpolator.getInterpolation(1.0f * (miliseconds - mStartTime) / mDuration);
				particle.realSpeedY = particle.mSpeedY *yInterpolator.getInterpolation(1.0f * (miliseconds - mStartTime) / mDuration);
			}
		}
	}

}
