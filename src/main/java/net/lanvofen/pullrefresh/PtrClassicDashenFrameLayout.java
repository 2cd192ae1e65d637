/*
 * Builds a PtrFrameLayout that, in every constructor, installs a PtrClassicDashenHeader as header
 * and a PtrClassicDefaultFooter as footer. Each one is registered as a UI handler so it receives
 * the frame's pull and refresh callbacks. The last-update setters pass a key string, or an object
 * whose class name serves as the key, to the header, the footer, or both.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrClassicDashenFrameLayout extends PtrFrameLayout {

    private PtrClassicDashenHeader header;
    private PtrClassicDefaultFooter footer;

    public PtrClassicDashenFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrClassicDashenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrClassicDashenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after super in each constructor, so header and footer are assigned once construction
     * finishes.
     */
    private void init() {
    	header=new PtrClassicDashenHeader(getContext());
        // Showing the view and registering it as a PtrUIHandler are separate steps; a view that is
        // only set as header would be drawn but get no pull or refresh callbacks.
        setHeaderView(header);
        addPtrUIHandler(header);

        footer=new PtrClassicDefaultFooter(getContext());
        setFooterView(footer);
        addPtrUIHandler(footer);
    }


    public PtrClassicDashenHeader getHeader() {
        return header;
    }

    /**
     * Specify the last update time by this key string
     *
     * @param key
     */
    public void setLastUpdateTimeKey(String key) {
        // The header goes first, then the footer; a null one is skipped.
        setLastUpdateTimeHeaderKey(key);
        setLastUpdateTimeFooterKey(key);
    }

    public void setLastUpdateTimeHeaderKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeFooterKey(String key) {
        if (footer != null) {
            footer.setLastUpdateTimeKey(key);
        }
    }

    /**
     * Using an object to specify the last update time.
     *
     * @param object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The header derives its key from the object's class name, so every object of one class
        // shares a stored time there.
        setLastUpdateTimeHeaderRelateObject(object);
        setLastUpdateTimeFooterRelateObject(object);
    }

    public void setLastUpdateTimeHeaderRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }

    public void setLastUpdateTimeFooterRelateObject(Object object) {
        if (footer != null) {
            footer.setLastUpdateTimeRelateObject(object);
        }
    }
}
