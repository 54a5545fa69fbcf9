/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.zenrifen.sdk.bt.vo;

public class RoomEntity {
}
