// Stand-in for the radar chart library, which no registry here serves: one axis of a WebChartView, filled count out of max.
package pl.jakubneukirch.webchart

class Point(internal val count: Int, internal val max: Int, internal val name: String)
