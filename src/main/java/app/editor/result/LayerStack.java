/*
 * Keeps an ordered list of layers with rules on where each type may go. Type 1 always enters at
 * index 0, and a second one refuses to enter while another type 1 sits there. Type 2 goes at 0 or
 * just above a type 1 at 0, and is refused if a type 2 already sits at index 0 or 1. All other
 * types are appended at the top. Adds, moves and removals are reported to the registered
 * listeners. updateVisibility tracks a boundary index, sets each layer's visibility relative to
 * it, and selects the layer at that index.
 */
package app.editor.result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerStack implements Iterable<Layer> {
    /**
     * Index of the last layer passed to updateVisibility. It starts at 0, so the first add at
     * index 0 sends no onLayersChanged.
     */
    public int boundary;
    public final List<LayerListener> listeners = new ArrayList<>();
    public final List<Layer> layers = new ArrayList<>();
    /**
     * Set by updateVisibility and selectLayer, and cleared when the selected layer is removed.
     */
    public Layer selected;

    public interface LayerListener {
        void onLayerAdded(int layerIndex);

        void onLayerMoved(int fromIndex, int toIndex);

        void onLayerRemoved(int layerIndex, int preselect);

        void onLayersChanged(int startIndex, int directionAndRange);
    }

    @Override
    public Iterator<Layer> iterator() {
        return this.layers.iterator();
    }

    public int size() {
        return this.layers.size();
    }

    public Layer getLayer(int index) {
        return this.layers.get(index);
    }

    public boolean addLayer(Layer layer) {
        int index;
        int type = layer.getType();
        if (type == 1) {
            index = 0;
            // Only index 0 is checked, which is enough because type 1 is always inserted there.
            if (size() > 0 && getLayer(0).getType() == 1) {
                throw new IllegalArgumentException("Duplicate [Background]layers are not allowed.");
            }
        } else if (type != 2) {
            index = size();
        } else {
            // Example: [bg(1), x(3)] plus a type 2 gives index 1, so the result is [bg, image, x].
            // A lone [x(3)] plus a type 2 gives index 0. A type 2 already at index 0 or 1 throws.
            index = 0;
            if (size() > 0) {
                index = 1;
                String message = "Duplicate [Image]layers are not allowed.";
                if (size() == 1) {
                    Layer backLayer = getLayer(0);
                    if (backLayer.getType() == 2) {
                        throw new IllegalArgumentException(message);
                    } else if (backLayer.getType() == 3) {
                        index = 0;
                    }
                } else {
                    Layer backLayer = getLayer(0);
                    Layer topLayer = getLayer(1);
                    if (backLayer.getType() == 2 || topLayer.getType() == 2) {
                        throw new IllegalArgumentException(message);
                    } else if (backLayer.getType() != 1) {
                        index = 0;
                    }
                }
            }
        }
        this.layers.add(index, layer);
        for (LayerListener listener : this.listeners) {
            listener.onLayerAdded(index);
        }
        // The new layer becomes the selected boundary, so it is selected and the layers above it
        // get the "above" visibility.
        updateVisibility(index);
        // Either this throws or it returns true; false is never returned.
        return true;
    }

    /**
     * Compares by identity; if the same layer appears more than once, the last index wins. Returns
     * -1 when the layer is absent.
     */
    public int indexOf(Layer layer) {
        int selection = -1;
        if (this.layers != null) {
            for (int i = 0; i < this.layers.size(); i++) {
                if (this.layers.get(i) == layer) {
                    selection = i;
                }
            }
        }
        return selection;
    }

    public boolean moveLayer(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= size() || toIndex >= size()) {
            throw new IllegalArgumentException("The parameter(from, to) is out of range.");
        }
        Layer leftLayer = this.layers.get(fromIndex);
        Layer rightLayer = this.layers.get(toIndex);
        // Returns false without changes if either end is a type 1 or type 2 layer, which keeps
        // background and image layers where addLayer put them.
        if (!(leftLayer.getType() == 1 || leftLayer.getType() == 2 || rightLayer.getType() == 1 || rightLayer.getType() == 2)) {
            // The layer is removed before it is reinserted, so toIndex counts positions after the
            // removal. For example, [a,b,c,d] moved from 1 to 3 becomes [a,c,d,b].
            this.layers.add(toIndex, this.layers.remove(fromIndex));
            for (LayerListener listener : this.listeners) {
                listener.onLayerMoved(fromIndex, toIndex);
            }
            return true;
        }
        return false;
    }

    /**
     * Called with the index of a newly added layer. Layers below the index get visibility 0, the
     * layer at the index gets 8 and becomes selected, and layers above get 4.
     */
    public void updateVisibility(int newLayerIndex) {
        int layers = this.layers.size();
        for (int i = 0; i < layers; i++) {
            Layer layer = this.layers.get(i);
            if (i < newLayerIndex) {
                layer.setVisibility(0);
            } else if (i == newLayerIndex) {
                layer.setVisibility(8);
                this.selected = layer;
            } else if (i > newLayerIndex) {
                layer.setVisibility(4);
            }
        }
        if (this.boundary != newLayerIndex) {
            // Notify from the lower of the old and new boundary up to the top of the stack.
            int start = this.boundary;
            if (newLayerIndex <= start) {
                start = newLayerIndex;
            }
            // Example: boundary 2, new index 0, size 5 gives onLayersChanged(0, 5). The range
            // always runs to the top of the stack.
            int range = size() - start;
            for (LayerListener listener : this.listeners) {
                listener.onLayersChanged(start, range);
            }
            this.boundary = newLayerIndex;
        }
    }

    /**
     * An out-of-range position leaves the selection unchanged; visibility and the boundary are not
     * touched.
     */
    public void selectLayer(int position) {
        int layers = this.layers.size();
        for (int i = 0; i < layers; i++) {
            Layer layer = this.layers.get(i);
            if (i == position) {
                this.selected = layer;
            }
        }
    }

    /**
     * Only the first identity match is removed. Listeners receive its index and 1; the boundary
     * and visibility are not recomputed.
     */
    public boolean removeLayer(Layer layer) {
        if (layer == null) {
            return false;
        }
        if (this.selected == layer) {
            this.selected = null;
        }
        for (int i = 0; i < size(); i++) {
            if (getLayer(i) == layer) {
                this.layers.remove(i);
                for (LayerListener listener : this.listeners) {
                    listener.onLayerRemoved(i, 1);
                }
                return true;
            }
        }
        return false;
    }
}
