// Stand-in for the H5 game SDK's request callback (com.lannotra.sdk, not served by any registry): the two
// answers Http posts to the main thread.
package com.lannotra.sdk.common;

public interface Response<T, E> {

    void onSuccess(T data);

    void onFailure(E error);
}
