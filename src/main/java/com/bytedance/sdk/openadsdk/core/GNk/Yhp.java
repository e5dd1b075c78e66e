/*
 * Builds an express ad view whose content is a KeJ renderer. The Kjv() override creates the
 * renderer from inherited fields, adds it filling the view, and re-applies any stored interaction
 * listener. getVideoModel then reads from that renderer. Touch and measure overrides report to
 * DetectTouchUtils and CreativeInfoManager around the normal handling.
 */
package com.bytedance.sdk.openadsdk.core.GNk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.VN.KeJ;
import com.bytedance.sdk.openadsdk.core.model.QWA;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

/**
 * 包含视频的 express ad view，采用  {@link KeJ} 进行渲染
 */
public class Yhp extends GNk {

    public Yhp(Context context, QWA adModel, AdSlot adSlot) {
        super(context, adModel, adSlot);
    }

    @Override
    protected void Kjv() {
        // 视频渲染初始化
        Yhp = new KeJ(Kjv, GNk, mc, enB);
        // 添加到父布局
        addView(Yhp, new ViewGroup.LayoutParams(-1, -1));
        // Skipped when no listener was stored.
        if (kU != null) setExpressInteractionListener(kU);
    }

    public com.bytedance.sdk.openadsdk.multipro.Yhp.Kjv getVideoModel() {
        // The cast below holds only once Kjv() has stored a KeJ here. Before that, the method
        // returns null.
        if (Yhp != null) {
            // Yhp = KeJ
            return ((KeJ) Yhp).getVideoModel();
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The touch is reported first, and the dispatch result is returned unchanged.
        DetectTouchUtils.viewOnTouch("com.bytedance.sdk",this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0)
        {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs after super.onMeasure, so the measured size is already set. The original specs
        // are passed through.
        CreativeInfoManager.viewOnMeasure("com.bytedance.sdk",this,widthMeasureSpec,heightMeasureSpec);
    }
}
