/*
 * Drives a five-button playback-speed picker inside a given view. bind looks up the 1.5x, 1.25x,
 * 1.0x, 0.75x and 0.5x buttons and the layout holding them, then registers itself as their click
 * handler. A click maps the button to its speed and passes that speed to the OnRateClickListener.
 * updateSelectedRate reads the presenter's current speed and highlights the matching button.
 * updateSelectedRate returns early before bind, but setRateLayoutVisible and the color reset need
 * the views bind found.
 */
package com.dranorex.player.rate;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.dranorex.player.R;
import com.dranorex.player.contract.IBaseVodPlayerContract;

public class HorRateViewManager implements View.OnClickListener {
    public static PatchRedirect patchRedirect;

    public View rootView;
    public TextView rateButton15x;
    public TextView rateButton125x;
    public TextView rateButton10x;
    public TextView rateButton075x;
    public TextView rateButton05x;
    public View rateLayout;
    public OnRateClickListener rateListener;

    /**
     * Whitening every button first leaves at most one button highlighted after updateSelectedRate.
     */
    private void resetRateColors() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 193, new Class[0], void.class).isSupport) {
            return;
        }
        rateButton15x.setTextColor(Color.WHITE);
        rateButton125x.setTextColor(Color.WHITE);
        rateButton10x.setTextColor(Color.WHITE);
        rateButton075x.setTextColor(Color.WHITE);
        rateButton05x.setTextColor(Color.WHITE);
    }

    public void bind(View view, OnRateClickListener listener) {
        if (PatchProxy.proxy(new Object[]{view, listener}, this, patchRedirect, false, 190, new Class[]{View.class, OnRateClickListener.class}, void.class).isSupport) {
            return;
        }
        rootView = view;
        rateButton15x = (TextView) view.findViewById(R.id.hor_vod_play_rate_15x);
        rateButton15x.setOnClickListener(this);
        rateButton125x = (TextView) view.findViewById(R.id.hor_vod_play_rate_125x);
        rateButton125x.setOnClickListener(this);
        rateButton10x = (TextView) view.findViewById(R.id.hor_vod_play_rate_10x);
        rateButton10x.setOnClickListener(this);
        rateButton075x = (TextView) view.findViewById(R.id.hor_vod_play_rate_075x);
        rateButton075x.setOnClickListener(this);
        rateButton05x = (TextView) view.findViewById(R.id.hor_vod_play_rate_05x);
        rateButton05x.setOnClickListener(this);

        rateLayout = view.findViewById(R.id.hor_vod_player_rate_layout);

        rateListener = listener;
    }

    public void updateSelectedRate(IBaseVodPlayerContract.IBaseVodPlayerPresenter mVodPlayerPresenter){
        if (PatchProxy.proxy(new Object[]{mVodPlayerPresenter}, this, patchRedirect, false, 194, new Class[]{IBaseVodPlayerContract.IBaseVodPlayerPresenter.class}, void.class).isSupport) {
            return;
        }
        if (rootView == null) {
            return;
        }
        resetRateColors();
        // Exact float comparison matches because these five speeds are exactly representable in
        // binary; any other speed, such as 2.0, leaves every button white.
        if (mVodPlayerPresenter.getPlaybackSpeed() == 1.5f) {
            rateButton15x.setTextColor(Color.parseColor("#FF436B"));
        } else if (mVodPlayerPresenter.getPlaybackSpeed() == 1.25f) {
            rateButton125x.setTextColor(Color.parseColor("#FF436B"));
        } else if (mVodPlayerPresenter.getPlaybackSpeed() == 1.0f) {
            rateButton10x.setTextColor(Color.parseColor("#FF436B"));
        } else if (mVodPlayerPresenter.getPlaybackSpeed() == 0.75f) {
            rateButton075x.setTextColor(Color.parseColor("#FF436B"));
        } else if (mVodPlayerPresenter.getPlaybackSpeed() == 0.5f) {
            rateButton05x.setTextColor(Color.parseColor("#FF436B"));
        }
    }

    public void setRateLayoutVisible(boolean visible) {
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 191, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        if(visible){
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 192, new Class[]{View.class}, void.class).isSupport) {
            return;
        }
        // 0 marks a click on a view that is none of the five buttons, and such a click is dropped.
        float rate = 0;
        if (v.getId() == R.id.hor_vod_play_rate_15x) {
            rate = 1.5f;
        } else if (v.getId() == R.id.hor_vod_play_rate_125x) {
            rate = 1.25f;
        } else if (v.getId() == R.id.hor_vod_play_rate_10x) {
            rate = 1.0f;
        } else if (v.getId() == R.id.hor_vod_play_rate_075x) {
            rate = 0.75f;
        } else if (v.getId() == R.id.hor_vod_play_rate_05x) {
            rate = 0.5f;
        }
        if(rate!=0){
            if(rateListener!=null){
                rateListener.onRateSelected(rate);
            }
        }
    }
}
