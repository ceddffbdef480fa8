/*
 * Stage whose root children can be re-sorted into ascending getZIndex order on demand. Its
 * constructor is package-private, so only code in this package can create one.
 */
package au.syvedor.crossfire.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ZStage extends Stage
{
    ZStage(Viewport viewport)
    {
        super(viewport);
    }

    // bubble sort of the root's children by z-index
    public void reorganizeActors()
    {
        Group root = getRoot();
        SnapshotArray<Actor> children = root.getChildren();

        boolean pass = true;
        // Repeats passes until one makes no swap; with zero or one child the inner loop never runs
        // and the while loop ends after a single pass.
        while(pass)
        {
            pass = false;
            for(int i = 0; i < children.size -1; i++)
            {
                if(children.get(i).getZIndex() > children.get(i+1).getZIndex())
                {
                    pass = true;
                    children.swap(i, i+1);
                }
            }
        }
    }
}
