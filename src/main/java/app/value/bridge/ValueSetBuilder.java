/*
 * Builds ValueSet instances backed by an Android SparseArray keyed by int, and supplies a shared
 * empty set and a no-op Bridge. A builder starts empty, sized, or copied from another ValueSet.
 * Typed put methods store boxed values into one array, and build wraps that same array in
 * SparseValueSet. Readers other than arrayValue resolve a stored ValueGetter by calling its get
 * method, then return the value only if it has the requested type, otherwise a default.
 */
package app.value.bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashSet;
import java.util.Set;

/**
 * 基于 SparseArray 实现的 ValueSet 构造器
 *
 */
public class ValueSetBuilder{

  /**
   * Built from a zero-capacity builder at class load; DEFAULT_BRIDGE.values() returns this same
   * instance.
   */
  public static final ValueSet EMPTY_VALUES = ValueSetBuilder.withCapacity(0).build();

  public static final Bridge DEFAULT_BRIDGE = new DefaultBridge();

  private final SparseArray<Object> values;

  /**
   * 从一个 ValueSet 实例获取构建器实例
   *
   * @param from 一个有效的 ValueSet
   * @return ValueSetBuilder
   */
  public static final ValueSetBuilder from(ValueSet from){
    // 目标为空则初始化一个空的构造器
    if(from == null || from.isEmpty()){
      return new ValueSetBuilder(new SparseArray<Object>());
    }

    // 从已有的ValueSet中拷贝数据
    SparseArray<Object> array = new SparseArray<Object>(from.size());
    Set<Integer> keys = from.keys();
    for (Integer key : keys) {
      // For a SparseValueSet the raw stored object is copied, so a ValueGetter entry is copied as
      // is rather than resolved; other implementations go through objectValue with Object.class.
      if (from instanceof SparseValueSet) {
        array.put(key, ((SparseValueSet) from).values.get(key));
      } else {
        array.put(key, from.objectValue(key, Object.class));
      }

    }

    return new ValueSetBuilder(array);
  }

  /**
   * 从一个指定容量的 ValueSet 实例获取构建器实例
   *
   * @param capacity 容量
   * @return ValueSetBuilder
   */
  public static final ValueSetBuilder withCapacity(int capacity){
    return new ValueSetBuilder(new SparseArray<Object>(capacity));
  }

  /**
   * 初始化一个空容量的 builder
   *
   * @return ValueSetBuilder
   */
  public static final ValueSetBuilder empty(){
    return new ValueSetBuilder(new SparseArray<Object>());
  }

  private ValueSetBuilder(SparseArray<Object> values){
    this.values = values;
  }

  /**
   * 设置一个 String 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putString(int key, String value){
    values.put(key, value);
    return this;
  }

  /**
   * 设置一个 Long 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putLong(int key, long value){
    values.put(key, value);
    return this;
  }

  /**
   * 构建一个 SparseValueSet
   *
   * @return ValueSet
   */
  public ValueSet build(){
    // The built set wraps this builder's array without copying, so put calls made after build also
    // change every set built from this builder.
    return new SparseValueSet(values);
  }

  /**
   * 设置一个 Double 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putDouble(int key, double value){
    values.put(key, value);
    return this;
  }

  /**
   * 设置一个 Int 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putInt(int key, int value){
    values.put(key, value);
    return this;
  }

  /**
   * 设置一个任意类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putObject(int key, Object value){
    values.put(key, value);
    return this;
  }

  /**
   * 设置一个 Boolean 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putBoolean(int key, boolean value){
    values.put(key, value);
    return this;
  }

  /**
   * 设置一个 Float 类型的值
   *
   * @param key   索引
   * @param value 值
   * @return ValueSetBuilder
   */
  public ValueSetBuilder putFloat(int key, float value){
    values.put(key, value);
    return this;
  }

  /**
   * 基于 SparseArray 实现的 ValueSet
   *
   */
  private final static class SparseValueSet implements ValueSet{

    private final SparseArray<Object> values;

    private SparseValueSet(SparseArray<Object> values){
      this.values = values;
    }

    @Override
    public Set<Integer> keys(){
      // Returns a new HashSet on each call, so callers may modify it without affecting the stored
      // values.
      int size = values.size();
      HashSet<Integer> sets = new HashSet<Integer>();
      for(int i = 0; i < size; i++){
        sets.add(values.keyAt(i));
      }
      return sets;
    }

    @Override
    public <T> T objectValue(int key, Class<T> clz){
      Object value = values.get(key);
      if (value instanceof ValueGetter) {
        value = ((ValueGetter) value).get();
      }
      // isInstance is false for null, so a missing key returns null. A stored Integer read with
      // Number.class is returned, but read with String.class it gives null.
      if(!clz.isInstance(value)){return null;}
      return (T)value;
    }

    @Override
    public <T> T[] arrayValue(int key, Class<T> clz){
      // Stored ValueGetter entries are not resolved here. A String[] read with Object.class is
      // returned, but an int[] read with Integer.class gives null because int is not assignable to
      // Integer.
      Object value = values.get(key);
      if(value == null){return null;}
      Class vc = value.getClass();
      if(vc.isArray() && clz.isAssignableFrom(vc.getComponentType())){
        return (T[])value;
      }
      return null;
    }

    @Override
    public int size(){
      return values == null ? 0 : values.size();
    }

    @Override
    public boolean isEmpty(){
      return size() <= 0;
    }

    @Override
    public double doubleValue(int key){
      Object value = values.get(key);
      if(value instanceof ValueGetter){
        value = ((ValueGetter)value).get();
      }
      // Only a stored Double matches; a value put with putFloat or putInt reads as 0 here, with no
      // widening.
      if(!(value instanceof Double)){
        return 0D;
      }
      return (Double)value;
    }

    @Override
    public int intValue(int key){
      return intValue(key, 0);
    }

    @Override
    public int intValue(int key, int defaultValue){
      Object obj = values.get(key);
      if(obj instanceof ValueGetter){
        obj = ((ValueGetter)obj).get();
      }
      // The type must be exactly Integer: a key stored with putLong returns defaultValue, not a
      // narrowed number.
      if(!(obj instanceof Integer)){
        return defaultValue;
      }
      return (Integer)obj;
    }

    @Override
    public long longValue(int key){
      return longValue(key, 0L);
    }

    @Override
    public long longValue(int key, long defaultValue){
      Object obj = values.get(key);
      if(obj instanceof ValueGetter){
        obj = ((ValueGetter)obj).get();
      }
      // A key written with putInt holds an Integer, so longValue returns defaultValue for it
      // rather than widening.
      if(!(obj instanceof Long)){
        return defaultValue;
      }
      return (Long)obj;
    }

    @Override
    public String stringValue(int key){
      return stringValue(key, null);
    }

    @Override
    public String stringValue(int key, String defaultValue){
      Object str = values.get(key);
      if(str instanceof ValueGetter){
        str = ((ValueGetter)str).get();
      }
      // A missing key or a non-String value, such as an Integer, yields defaultValue, which is
      // null in the one-argument form.
      if(!(str instanceof String)){
        return defaultValue;
      }
      return str.toString();
    }

    @Override
    public float floatValue(int key){
      return floatValue(key, 0F);
    }

    @Override
    public float floatValue(int key, float defaultValue){
      Object obj = values.get(key);
      if(obj instanceof ValueGetter){
        obj = ((ValueGetter)obj).get();
      }
      // Only a stored Float matches; a Double from putDouble returns defaultValue.
      if(!(obj instanceof Float)){
        return defaultValue;
      }
      return (Float)obj;
    }

    @Override
    public boolean booleanValue(int key){
      return booleanValue(key, false);
    }

    @Override
    public boolean booleanValue(int key, boolean defaultValue){
      Object bool = values.get(key);
      if(bool instanceof ValueGetter){
        bool = ((ValueGetter)bool).get();
      }
      if(!(bool instanceof Boolean)){
        return defaultValue;
      }
      return (Boolean)bool;
    }

    @Override
    public boolean containsKey(int key){
      // Checks presence of the key itself, so a key stored with a null object via putObject still
      // counts, while the typed readers return their defaults for it.
      return values.indexOfKey(key) >= 0;
    }
  }

  /**
   * 默认的一个空实现
   *
   */
  private final static class DefaultBridge implements Bridge{

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType){
      // Boolean.class gets FALSE, and the four numeric types, as wrapper or primitive class, get
      // zero. Any other type, boolean.class included, gets null.
      if(Boolean.class == returnType){
        return (T)Boolean.FALSE;
      } else if (Integer.class == returnType || int.class == returnType) {
        return (T) new Integer(0);
      } else if (Long.class == returnType || long.class == returnType) {
        return (T) new Long(0L);
      } else if (Double.class == returnType || double.class == returnType) {
        return (T) new Double(0D);
      } else if (Float.class == returnType || float.class == returnType) {
        return (T) new Float(0F);
      }
      return null;
    }

    @Override
    public ValueSet values(){
      return EMPTY_VALUES;
    }
  }
}
