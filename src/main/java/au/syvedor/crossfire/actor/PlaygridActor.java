package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.LAYER_BACKGROUND;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A class used to show the game's play grid (includes the walls)
 */
public class PlaygridActor extends Actor {

  private final OrthogonalTiledMapRenderer mMapRenderer;
  private final TiledMap mMap;
  private final OrthographicCamera mCamera;
  private final float mWidth;
  private final float mHeight;

  /**
   * Constructor
   *
   * @param camera    the camera used to draw this actor
   * @param mapPath   the path to where the map is stored
   */
  public PlaygridActor(OrthographicCamera camera, String mapPath) {
    mCamera = camera;

    // load the tile map
    mMap = new TmxMapLoader().load(mapPath);

    // create a map renderer to load the tiles into the game world
    mMapRenderer = new OrthogonalTiledMapRenderer(mMap);

    // The map must have a tile layer named "background", or this cast or lookup fails.
    int columns = ((TiledMapTileLayer) mMap.getLayers().get(LAYER_BACKGROUND)).getWidth();
    int rows = ((TiledMapTileLayer) mMap.getLayers().get(LAYER_BACKGROUND)).getHeight();

    // Tiles are 48 units, so 20 columns give a width of 960.
    mWidth = columns * TILE_WIDTH_HEIGHT;
    mHeight = rows * TILE_WIDTH_HEIGHT;
  }

  @Override
  public float getWidth() {
    // The actor's own size is never set, so width and height come from the map.
    return mWidth;
  }

  @Override
  public float getHeight() {
    return mHeight;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    // The map renderer draws through its own batch. The stage batch is ended first and restarted
    // afterwards so later actors can still draw.
    batch.end();
    // Set every frame so camera moves are picked up.
    mMapRenderer.setView(mCamera);
    mMapRenderer.render();
    batch.begin();
  }


  /**
   * Update the tmx to show the game has ended
   *
   * @return the location of the final jump to
   */
  public Vector2 gameOver() {
    // Replaces an 11 x 4 block of background cells, columns 8..18 and rows 9..12, with tile id 4.
    for (int x = 8; x <= 18; ++x) {
      for (int y = 9; y <= 12; ++y) {
        changeTmxTile(x, y, LAYER_BACKGROUND, 4);
      }
    }

    // (384, 432) is cell (8, 9) at 48 units per cell, the lower-left cell of that block.
    return new Vector2(384f, 432f);
  }

  /**
   * Update the tile at the supplied location with the new tile type
   *
   * @param tileX map x coord
   * @param tileY map y coord
   * @param layer the tiled layer that we want to update
   * @param tileId the tileset id of the tile that we want to use
   */
  private void changeTmxTile(float tileX, float tileY, String layer, int tileId) {
    TiledMapTileLayer.Cell cell = ((TiledMapTileLayer)mMap.getLayers().get(layer)).getCell((int) tileX, (int) tileY);
    // Empty cells are left empty; only existing cells are changed.
    if (cell != null) {
      cell.setTile(mMap.getTileSets().getTile(tileId));
    }
  }

  /**
   * Called when finished using. We need to dispose of the map.
   */
  public void dispose() {
    // Releases the loaded map and the renderer's own batch. The actor must not be drawn afterwards.
    mMap.dispose();
    mMapRenderer.dispose();
  }

}
