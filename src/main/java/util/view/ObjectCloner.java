/*
 * Deep-copies an object by serializing it into an in-memory byte array and deserializing a fresh
 * instance from those bytes.
 */
package util.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ObjectCloner {

    /**
     * 使用序列化完成对象的深拷贝
     *
     * @param orig  原对象
     * @param <T>   对象类型
     * @return 目标对象
     */
    public static <T> T deepCopy(T orig) throws RuntimeException {
        // orig and everything it references must be Serializable; otherwise writeObject fails and
        // the error is rethrown wrapped in a RuntimeException. A null orig round-trips to null.
        T obj = null;
        // 将对象写到流里
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(orig);
            // Flushing pushes buffered object data into bao before its bytes are copied; without
            // it the copy could be incomplete.
            oos.flush();

            // 从流里读出来
            ois = new ObjectInputStream(new ByteArrayInputStream(bao.toByteArray()));
            obj = (T) ois.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return obj;
    }
}
