/*
 * Collects a raw class and its type arguments in order; build then asks Gson's
 * TypeToken.getParameterized for the matching Type. For example,
 * newInstance(List.class).addTypeParam(String.class).build() gives List<String>.
 */
package typeutil.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterized type such as Result&lt;User&gt; for Gson.
 */
public class TypeBuilder {
    private final Class<?> raw;
    private final List<Type> params = new ArrayList<>();

    private TypeBuilder(Class<?> raw) {
        this.raw = raw;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw);
    }

    public TypeBuilder addTypeParam(Type param) {
        params.add(param);
        return this;
    }

    public Type build() {
        return TypeToken.getParameterized(raw, params.toArray(new Type[0])).getType();
    }
}
