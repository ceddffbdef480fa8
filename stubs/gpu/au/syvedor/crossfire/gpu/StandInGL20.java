/*
 * Renderer stand-in for the tests: no GPU can be had on the machines that run them, so this GL20
 * draws nothing. It hands out non-zero handles and reports every shader compiled and every program
 * linked, which is what libGDX's Texture, ShaderProgram and SpriteBatch need to be built.
 */
package au.syvedor.crossfire.gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class StandInGL20 implements InvocationHandler {

  private int mNextHandle = 1;

  private StandInGL20() {
  }

  public static GL20 create() {
    return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new StandInGL20());
  }

  @Override
  public synchronized Object invoke(Object proxy, Method method, Object[] args) {
    String name = method.getName();
    Class<?> type = method.getReturnType();

    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
      if (type == int.class) {
        return mNextHandle++;
      }
      IntBuffer handles = (IntBuffer) args[1];
      for (int i = 0; i < (Integer) args[0]; i++) {
        handles.put(handles.position() + i, mNextHandle++);
      }
      return null;
    }
    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
      int pname = (Integer) args[1];
      ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
      return null;
    }
    if (type == String.class) {
      return "";
    }
    if (type == boolean.class) {
      return name.equals("equals") && proxy == args[0];
    }
    if (type == int.class) {
      return name.equals("hashCode") ? System.identityHashCode(proxy) : 0;
    }
    if (type == float.class) {
      return 0f;
    }
    return null;
  }
}
