/*
 * Runs a splash sequence on a Screen in three stages: each logo in NetHander.pngs with a fade,
 * then the STAGE_GUANGGAO image, then each NetHander.imgHuodong image, after which
 * TVSDKView.isExit is set. update advances the counters and the stage, draw paints the current
 * imgLogo, and the to* methods load the next image. Durations in seconds become frame counts at 50
 * ms per frame. showIndex and stage are static, so every instance shares them.
 */
package com.tordedex.tv.sdk.utils;

import java.io.IOException;

class LogoScreen extends Screen {
	public static final int STAGE_LOGO = 0;
	public static final int STAGE_GUANGGAO = 1;
	public static final int STAGE_HUODONG = 2;

	/**
	 * Index of the next logo or STAGE_HUODONG image to load; callers reset it to 0 before a
	 * stage's first step.
	 */
	public static int showIndex = 0;
	public int huodongIndex = 0;
	public static int stage = STAGE_LOGO;
	public int showFrm;
	int logoFrm = 0;
	Image imgLogo;

	public LogoScreen(int screenId) {
		super(screenId);
	}

	public void toLogo() {
		showFrm = 0;
		logoFrm = 0;
		if (showIndex >= NetHander.pngs.length) {
			toGuanggao();
		} else {
			stage = STAGE_LOGO;
			// For example, a logoTime of 2 seconds gives 2000/50 = 40 frames.
			showFrm = (int) ((NetHander.logoTime[showIndex] * 1000) / 50);
			try {
				imgLogo = Image.createImage("/tordedexTvsdk/logo/"
						+ NetHander.pngs[showIndex]);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Advanced after loading, so during STAGE_LOGO it is one past the image on screen.
			showIndex++;
		}
	}

	@Override
	public void init() {
		showIndex = 0;
		logoFrm = 0;
		showIndex = 0;
		toLogo();
	}

	@Override
	public void update() {
		switch (stage) {
		case STAGE_LOGO:
			// An image that failed to load is skipped for the next logo.
			if (imgLogo == null) {
				toLogo();
			} else {
				logoFrm++;
				if (logoFrm >= showFrm) {
					toLogo();
				}
			}
			break;
		case STAGE_GUANGGAO:
			if (imgLogo == null) {
				// Built once from NetHander.imgGuanggao; later updates reuse it.
				imgLogo = Image.createImage(NetHander.imgGuanggao);
			}
			// The ad is skipped if its image failed to load, or on the OK key or a touch.
			if(NetHander.getGuanggaoImgLose) {
				showIndex = 0;
				toHuodong();
				
			}
			
			if (TVSDKView.iskeyPressed(TVSDKView.KEY_OK)
					|| TVSDKView.isTouched()) {
				showIndex = 0;
				toHuodong();
			}

			break;
		case STAGE_HUODONG:
			if(NetHander.hasHuodong&&NetHander.getHuodongImageEnd) {
				// A negative show time means the image waits for OK or a touch with no timeout.
				if (showFrm < 0) {
					if (TVSDKView.iskeyPressed(TVSDKView.KEY_OK)
							|| TVSDKView.isTouched()) {
						toHuodong();
						TVSDKView.keyReset();
					}
				} else {
					logoFrm++;
					if (logoFrm >= showFrm
							|| TVSDKView.iskeyPressed(TVSDKView.KEY_OK)
							|| TVSDKView.isTouched()) {
						logoFrm = 0;
						toHuodong();
						TVSDKView.keyReset();
					}
				}
			}
			break;
		default:
			break;

		}

	}
	public void toGuanggao() {
		logoFrm = 0;
		showIndex = 0;
		imgLogo = null;
		stage = STAGE_GUANGGAO;
		// When hasGuanggao is false and getGuanggaoImageEnd is true the stage is skipped at once;
		// otherwise update waits in STAGE_GUANGGAO.
		if (!NetHander.hasGuanggao&&NetHander.getGuanggaoImageEnd) { 
			showIndex = 0;
			toHuodong();
		}
	}
	@Override
	public void draw(Graphics g) {
		int offset = 0;
		if (imgLogo != null) {
			switch (stage) {
			case STAGE_LOGO:

				if (showIndex <= NetHander.pngs.length) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, SW, SH);
					// Fades in over the first third of showFrm and out over the last: with showFrm
					// 30, offset is 10, so frame 5 draws at alpha 127 and frame 25 at 255-5*255/10
					// = 128.
					offset = showFrm / 3;
					int al;
					if (logoFrm < offset) {
						al = logoFrm * 255 / offset;
						g.setAlpha(al);
					} else if (logoFrm < showFrm - offset) {
						g.setAlpha(255);
					} else if (logoFrm >= showFrm - offset) {
						al = 255 - (logoFrm - (showFrm - offset)) * 255 / offset;
						g.setAlpha(al);
					}
				}
				if (imgLogo != null){
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);
				}
				break;
			case STAGE_GUANGGAO:
				if (imgLogo != null){
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);
				}
				break;
			case STAGE_HUODONG:
				if (imgLogo != null){
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);
				}
				break;
			default:
				break;
			}

		}
	}

	public void toHuodong() {
		// Blocks the calling thread, checking every 100 ms, until getHuodongImageEnd is true.
		while( !NetHander.getHuodongImageEnd) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(NetHander.hasHuodong) {
			// Once every huodongShowTime entry has been used, the sequence ends and the image
			// references are dropped.
			if (showIndex >= NetHander.huodongShowTime.length) {
				TVSDKView.isExit = true;
				imgLogo = null;
				NetHander.imgGuanggao = null;
			} else {
				stage = STAGE_HUODONG;
				logoFrm = 0;
				showFrm = (int) ((NetHander.huodongShowTime[showIndex] * 1000) / 50);
				imgLogo = Image.createImage(NetHander.imgHuodong[showIndex]);
				showIndex++;
			}
		}else {
			if(NetHander.getHuodongImageEnd) {
				TVSDKView.isExit = true;
				imgLogo = null;
				NetHander.imgGuanggao = null;
			}
		}
	}

	@Override
	public void clear() {
		imgLogo = null;
		NetHander.imgGuanggao = null;
	}

}
