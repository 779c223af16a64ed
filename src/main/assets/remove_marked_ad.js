// hides the ads marked on this site (AdBlockJsMgr.loadMarkedAdJsStr): the rules
// are the JSON array that MarkedAdRuleDbHelper.getRule builds; a page still loading is tried
// again up to three times; the count hidden goes back through the app's "adblock" interface.
function removeMarkedAd(rules) {
    var list = JSON.parse(rules), count = 0;
    for (var i = 0; i < list.length; i++) {
        var nodes = document.getElementsByTagName(list[i].tag);
        for (var j = 0; j < nodes.length; j++) {
            var node = nodes[j];
            if ((node.src || node.href || '') === list[i].url && node.style.display !== 'none') {
                node.style.display = 'none';
                count++;
            }
        }
    }
    if (count == 0 && loopCount < 3) {
        loopCount++;
        nextStr = rules;
        setTimeout(function () { removeMarkedAd(nextStr); }, 1000);
        return;
    }
    hasResponse = true;
    window.adblock.onBlockAdComplete(location.href, count);
}
