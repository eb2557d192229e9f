# -*- coding: utf-8 -*-
# Device type template of the stub generation plug-in (templates prefix "Stub_"): for every
# AnalogInput instance of the specs it writes one line of AnalogInputs.txt in the output folder,
#   <name>;<description>;<range min>;<range max>;span=<range max - range min>
# The generation processor calls process(deviceType, plugin) and appends the two user logic
# parameters of the templates processor.


class Stub_AnalogInput_Template:

    def initialize(self):
        self.fileName = "AnalogInputs.txt"
        self.count = 0

    def check(self):
        pass

    def begin(self):
        pass

    def process(self, deviceType, plugin, *logicParams):
        self.plugin = plugin
        for instance in deviceType.getAllDeviceTypeInstances():
            name = instance.getAttributeData("DeviceIdentification:Name")
            description = instance.getAttributeData("DeviceDocumentation:Description")
            rangeMin = float(instance.getAttributeData("FEDeviceParameters:Range Min"))
            rangeMax = float(instance.getAttributeData("FEDeviceParameters:Range Max"))
            line = "%s;%s;%g;%g;span=%g" % (name, description, rangeMin, rangeMax, rangeMax - rangeMin)
            plugin.writeInstanceInfo(self.fileName, line)
            self.count += 1

    def end(self):
        self.plugin.writeInfoInUABLog("%d AnalogInput instances written to %s" % (self.count, self.fileName))

    def shutdown(self):
        pass
