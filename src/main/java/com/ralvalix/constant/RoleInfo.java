/*
 * An empty class with no fields or methods.
 */
package com.ralvalix.constant;

public class RoleInfo {
}
