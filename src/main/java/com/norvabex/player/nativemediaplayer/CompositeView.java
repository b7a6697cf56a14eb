/*
 * Hosts a SurfaceView inside an app-supplied FrameLayout and reports that surface's lifecycle to
 * native code, tagged with this instance's id. SetFrameLayout records the container and posts
 * message 0 (attach) or 2 (detach) to a main-looper handler. The handler creates or reuses the
 * SurfaceView at child index 1 and registers this object as its SurfaceHolder callback. The
 * surface callbacks notify native code and set surface_state: 1 after creation, 2 after
 * destruction. GetSurface hands out the surface only while the state is 1. A static lock
 * serializes attach/detach work with the create/destroy callbacks across all instances.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeView implements SurfaceHolder.Callback {
    private  final String TAG = "CompositeView";
    private  final int VIDEOIN_VIEW_INDEX = 1;
    /**
     * lock is static and shared by every instance. Each instance has its own myhandler, so its
     * messages are handled with its own fields.
     */
    private  Handler myhandler;
    private  static Object lock = new Object();
    private  Context context_;
    private  SurfaceHolder.Callback surface_callback;
    private  FrameLayout layout_container = null;
    private  SurfaceView videoin_surfaceview = null;
    private  FrameLayout original_container = null;
    private  volatile Surface videoin_surface = null;
    private  final long m_id;
    private  int[] overlay_rect;
    private  int[] video_rect;
    private  volatile int surface_state;
    private volatile long main_thread_id_ = 0;

    public CompositeView(Context context, long id) {
        context_ = context;
        surface_callback = this;
        videoin_surface = null;
        videoin_surfaceview = null;
        m_id = id;

        Looper looper = Looper.getMainLooper();
        // The handler runs on the main looper because the SurfaceView is added to and removed from
        // view hierarchies only there.
        myhandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                Log.d(TAG, "has message " + msg.what);
                switch (msg.what) {

                    case 0:
                        synchronized (lock) {
                            // When the container has changed, the view is removed from the
                            // container it was added to. That container is recorded in
                            // original_container.
                            if (videoin_surfaceview != null && original_container != null
                                    && original_container != layout_container) {
                                videoin_surfaceview.getHolder().removeCallback(surface_callback);
                                // This assumes the surface view still sits at VIDEOIN_VIEW_INDEX
                                // (1) in the old container.
                                original_container.removeViewAt(VIDEOIN_VIEW_INDEX);
                                videoin_surfaceview = null;
                            }
                            if (layout_container != null) {
                                final FrameLayout parent = original_container;

                                if (videoin_surfaceview == null) {
                                    // An existing child at index 1 is reused and cast to
                                    // SurfaceView, so the container must either lack a second
                                    // child or hold a SurfaceView there. Adding at index 1 needs a
                                    // child already at index 0.
                                    if (layout_container.getChildAt(1) == null) {
                                        videoin_surfaceview = new SurfaceView(context_);
                                        videoin_surfaceview.setZOrderMediaOverlay(true);
                                        layout_container.addView(videoin_surfaceview, 1, new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                        videoin_surfaceview.setVisibility(View.VISIBLE);
                                    } else {
                                        videoin_surfaceview = (SurfaceView) layout_container.getChildAt(1);
                                    }
                                    if (surface_callback != null) {
                                        Log.d(TAG, "addcallback " + videoin_surfaceview.getHolder());
                                    }
                                    videoin_surfaceview.getHolder().addCallback(surface_callback);
                                }

                                // This is only a first value. surfaceCreated replaces it with the
                                // holder's surface once the surface actually exists.
                                videoin_surface = videoin_surfaceview.getHolder().getSurface();
                                // All four overlay coordinates start at -1 until SetOverlayPos
                                // supplies x1, y1, x2 and y2.
                                overlay_rect = new int[4];
                                int i;
                                for (i = 0; i < 4; i++) {
                                    overlay_rect[i] = -1;
                                }

                                // The container's size is read at message time; before layout it
                                // can be 0 x 0.
                                video_rect = new int[2];
                                video_rect[0] = layout_container.getWidth();
                                video_rect[1] = layout_container.getHeight();
                            }
                            // Records which container now holds the view, so a later attach or
                            // detach knows where to remove it from.
                            original_container = layout_container;
                        }
                        break;

                    case 1:

                        resizeOverlay();
                        break;

                    case 2:

                        synchronized (lock) {
                            FrameLayout framelayout = layout_container;
                            // Detaching removes the view whenever one exists, without comparing
                            // containers, then records the current layout_container, which is null
                            // after SetFrameLayout(null).
                            if (videoin_surfaceview != null && original_container != null) {
                                videoin_surfaceview.getHolder().removeCallback(surface_callback);
                                original_container.removeViewAt(VIDEOIN_VIEW_INDEX);
                                videoin_surfaceview = null;
                            }
                            original_container = layout_container;
                        }
                        break;

                    default:
                        break;
                }

            }

        };
    }

    private void resizeOverlay() {
    }


    private void syncsurfaceCreated(SurfaceHolder surfaceholder) {
        _surfaceCreated(surfaceholder, m_id);
        // The state becomes 1 only after the native side has been told, so GetSurface does not
        // hand the surface out earlier.
        surface_state = 1;
    }

    private void syncsurfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        _surfaceChanged(surfaceholder, i, j, k, m_id);
    }

    private void syncsurfaceDestroyed(SurfaceHolder surfaceholder) {
        _surfaceDestroyed(surfaceholder, m_id);
        surface_state = 2;
    }

    native public void _surfaceCreated(SurfaceHolder surfaceholder, long l);

    native public void _surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k, long l);

    native public void _surfaceDestroyed(SurfaceHolder surfaceholder, long l);

    public Surface GetSurface(int type)
    {
        Log.d(TAG, "GetSurface type = "+ type+ ", videoin_surface = " + videoin_surface+", surface_state = " + surface_state);
        // With any state other than 1 (none yet, or destroyed), the result is null. Types 0 and 1
        // both return the same surface; other types return null.
        if (surface_state != 1)
        {
                return null;
        }
        switch(type)
        {
              case 0:
                return videoin_surface;
              case 1:
                return videoin_surface;
              default:
                return null;
        }
    }

    public void SetFrameLayout(Object object) {
        // Passing the same container again posts nothing; the field is set on the caller's thread
        // and read later by the handler.
        if (layout_container == object) {
            return;
        }

        layout_container = (FrameLayout) object;

        if (object != null) {
            myhandler.sendEmptyMessage(0);
        } else {
            myhandler.sendEmptyMessage(2);
        }
    }

    public  synchronized void SetOverlayPos(String s) {
        Log.d(TAG, "SetOverlayPos " + s);
        try {

            JSONObject js=new JSONObject(s);
            JSONObject js_rec = js.getJSONObject("overlay1");

            int x1 = js_rec.getInt("x1");
            // An x1 of -1 or less leaves all four stored values untouched. Before the first
            // attach, overlay_rect is null; the resulting exception is caught and printed.
            if (x1 > -1) {
                int y1 = js_rec.getInt("y1");
                int x2 = js_rec.getInt("x2");
                int y2 = js_rec.getInt("y2");
                overlay_rect[0] = x1;
                overlay_rect[1] = y1;
                overlay_rect[2] = x2;
                overlay_rect[3] = y2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Message 1 is posted even when parsing fails.
        myhandler.sendEmptyMessage(1);
    }

    public  synchronized void SetSize(int i, int j) {
        Log.d(TAG, "SetSize resizeoverlay width = " + i+ ", height = " + j);
        // The new size is stored only while a surface view exists, since video_rect is created
        // along with it.
        if (videoin_surfaceview != null) {
            video_rect[0] = i;
            video_rect[1] = j;
            resizeOverlay();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d(TAG, "surfaceChanged w = " + j+ ", h = " + k+ " ,  " +surfaceholder);
        syncsurfaceChanged(surfaceholder, i, j, k);
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceCreated " + surfaceholder);
        // The surface is created in RGBA_8888 format.
        surfaceholder.setFormat(PixelFormat.RGBA_8888);
        // The native notification and the surface update run under the shared lock, so they cannot
        // interleave with the handler's attach or detach.
        synchronized (lock) {
            syncsurfaceCreated(surfaceholder);
            videoin_surface = surfaceholder.getSurface();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed enter"+ surfaceholder + ", visible = " + videoin_surfaceview.getVisibility());
        synchronized (lock) {
            syncsurfaceDestroyed(surfaceholder);
            videoin_surface = null;
        }
        Log.d(TAG, "surfaceDestroyed exit " + surfaceholder + ", visible = " + videoin_surfaceview.getVisibility());
    }

    public void SetVideoSurface(Object object) {
        // Overrides the stored surface; the next surfaceCreated or surfaceDestroyed overwrites it
        // again.
        videoin_surface = (Surface) object;
    }

}
