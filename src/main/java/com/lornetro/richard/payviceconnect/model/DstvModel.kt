package com.lornetro.richard.payviceconnect.model

/** Cable TV plan of the legacy API. */
class DstvModel {
    class Data
}
