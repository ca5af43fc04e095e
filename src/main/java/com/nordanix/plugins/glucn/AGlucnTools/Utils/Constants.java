package com.nordanix.plugins.glucn.AGlucnTools.Utils;

/**
 * Implemented by GlucnActivity, AGTUI and SIM; none of them uses a member of it yet.
 */
public interface Constants
{
}
