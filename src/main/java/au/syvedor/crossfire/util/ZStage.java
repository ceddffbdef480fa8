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
        while(pass)
        {
            pass = false;
            for(int i = 0; i < children.size -1; i++)
            {
                Actor a1 = children.get(i);
                int v1 = a1.getZIndex();
                Actor a2 = children.get(i+1);
                int v2 = a2.getZIndex();
                if(v1 > v2)
                {
                    pass = true;
                    children.swap(i, i+1);
                }
            }
        }
    }
}
