package http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** The generic type [rawType]<[typeArguments]> (ApiResponse<T> for a T known at run time), for Gson. */
class ParameterizedTypeImpl(
    private val rawType: Class<*>,
    private val typeArguments: Array<Type>
) : ParameterizedType {
    override fun getRawType(): Type = rawType

    override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()

    override fun getOwnerType(): Type? = null
}
