// Stand-in for the maker's push SDK core (com.evmeto.push, not in the checkout): the push channel.
package com.evmeto.push.utils;

public enum Platform {
    GETUI
}
