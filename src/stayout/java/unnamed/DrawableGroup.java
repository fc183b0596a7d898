/*
 * Groups drawing operations so that one draw call replays every child, in list order, onto the
 * same canvas with the shared context and dynamic color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class DrawableGroup extends DrawingOp {
    public final ArrayList children;
    public final Matrix matrix;

    public DrawableGroup(ArrayList children, Matrix matrix) {
        super();
        this.children = children;
        this.matrix = matrix;
    }

    // Children are drawn with this group's own matrix, not the one passed in.
    @Override
    public final void draw(Matrix parentMatrix, DrawContext drawContext, int dynamicColor, Canvas canvas) {
        ArrayList children = this.children;
        int size = children.size();
        // The index loop keeps list order, so later children are drawn after earlier ones.
        for (int i = 0; i < size; i++) {
            ((DrawingOp) children.get(i)).draw(this.matrix, drawContext, dynamicColor, canvas);
        }
    }
}
