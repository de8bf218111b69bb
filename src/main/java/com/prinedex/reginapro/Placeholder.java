/*
 * Empty class with no fields or methods.
 */
package com.prinedex.reginapro;

class Placeholder {
}
