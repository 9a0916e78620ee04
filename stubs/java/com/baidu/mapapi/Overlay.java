// Stand-in for the Baidu map (v1) SDK's layer over a MapView.
package com.baidu.mapapi;

public abstract class Overlay {
}
