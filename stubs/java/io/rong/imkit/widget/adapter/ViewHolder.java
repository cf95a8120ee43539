// Stand-in for the chat SDK (IM kit, not served here): a RecyclerView holder that finds and caches
// views by id.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(Context context, View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text, TextView.BufferType type) {
        ((TextView) getView(viewId)).setText(text, type);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This stub ignores the Context given to the constructor and returns the item view's own
     * context, unlike the SDK's holder, which keeps and returns that constructor argument.
     */
    public Context getContext() {
        return itemView.getContext();
    }

    public View getConvertView() {
        return itemView;
    }
}
