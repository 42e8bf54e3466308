/*
 * Builds immutable Result objects: create() gives a fresh builder with fluent setters, then
 * build() snapshots the current fields into a private Result implementation.
 */
package app.value.bridge;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * SDK 内部 Result 结构构造器实现
 *
 */
public class ResultBuilder{

  /**
   * Unset fields default to failure, code -1 and a null message.
   */
  private boolean success = false;
  private int code = -1;
  private String message = null;
  private ValueSet values = null;

  private ResultBuilder(){}

  public static final ResultBuilder create(){
    return new ResultBuilder();
  }

  /**
   * @param success 成功或失败
   * @return ResultBuilder
   */
  public ResultBuilder setSuccess(boolean success){
    this.success = success;
    return this;
  }

  /**
   * @param code 错误码
   * @return ResultBuilder
   */
  public ResultBuilder setCode(int code){
    this.code = code;
    return this;
  }

  /**
   * @param message 错误描述
   * @return ResultBuilder
   */
  public ResultBuilder setMessage(String message){
    this.message = message;
    return this;
  }

  /**
   * @param values ValueSet
   * @return ResultBuilder
   */
  public ResultBuilder setValues(ValueSet values){
    this.values = values;
    return this;
  }

  public Result build(){
    // A null values set is replaced by a new empty ValueSet, so values() on the result never
    // returns null; a ValueSet passed in is held by reference.
    return new ResultImpl(success, code, message, values == null ? ValueSetBuilder.empty().build() : values);
  }


  private static final class ResultImpl implements Result{

    /**
     * All fields are final and set once in the constructor, with no setters.
     */
    private final boolean success;
    private final int code;
    private final String message;
    private final ValueSet values;

    private ResultImpl(boolean success, int code, String message, ValueSet values){
      this.success = success;
      this.code = code;
      this.message = message;
      this.values = values;
    }

    @Override
    public int code(){
      return code;
    }

    @Override
    public boolean isSuccess(){
      return success;
    }

    @Override
    public String message(){
      return message;
    }

    @Override
    public ValueSet values(){
      return values;
    }
  }
}
