// Stand-in for the GameAnalytics SDK's resource flow type (not available here): only the values this project uses.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
