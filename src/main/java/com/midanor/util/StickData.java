/*
 * Declares no members, so it has exactly the state and behavior of OHLCEntity.
 */
package com.midanor.util;

import cn.garnobex.androidcharts.entity.OHLCEntity;

public class StickData extends OHLCEntity
{
}
